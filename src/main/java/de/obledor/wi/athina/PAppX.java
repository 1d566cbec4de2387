package de.obledor.wi.athina;

import de.obledor.wi.athina.data.Author;
import de.obledor.wi.athina.data.Beobachtung;
import de.obledor.wi.athina.data.MPListEntry;
import de.obledor.wi.athina.data.Medikament;
import de.obledor.wi.athina.data.Medikationsplan;
import de.obledor.wi.athina.data.Patient;
import de.obledor.wi.athina.exception.InvalidXMLException;
import de.obledor.wi.athina.exception.ParsingException;
import de.obledor.wi.athina.loc.Localization;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parser for the PaPPX format
 * <p>
 * A PaPPX file is an XML file with the following structure:
 * 
 * <pre>
 * {@code
 * <MP>
 *  <P v="..." g="..." n="..." e="..." x="..." ge="..." gr="..." kr="..." al="..." etc="..." />
 *  <A n="..." d="..." s="..." plz="..." o="..." tel="..." m="..." />
 *  <M pzn="..." am="..." w="..." s="..." df="..." bm="X" dm="X" mo="..." mi="..." ab="..." na="..." e="..." h="..." g="..." bem="..." abw="..." />
 *  <B t="..." />
 * </MP>
 * }
 * </pre>
 */
public class PAppX
{
	/**
	 * file charset for parsing files
	 */
	private static final Charset charset = Charset.forName("UTF-8"); //$NON-NLS-1$

	/**
	 * SimpleDateFormat is not thread-safe, so one PAppX instance must not be shared between
	 * threads that parse or serialize at the same time.
	 */
	private final SimpleDateFormat formatDateTime = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	private final SimpleDateFormat formatDateNoTime = new SimpleDateFormat("dd.MM.yyyy");

	//
	// parsing

	/**
	 * parse a PaPPX file from a given file
	 * 
	 * @param file the PaPPX file to read
	 * @return a Medikationsplan representing the parsed PaPPX file
	 * @throws ParsingException     if the parsing failed due to PAppX format problems or the file could not be read
	 * @throws InvalidXMLException  if the parsing failed due to invalid XML encoding
	 */
	public Medikationsplan parsePlan(File file) throws ParsingException, InvalidXMLException
	{
		try(FileInputStream fis = new FileInputStream(file))
		{
			return parsePlan(fis);
		}
		catch(IOException | ParsingException e)
		{
			// A ParsingException from the stream parser is wrapped again here, so callers of the
			// File variant see code 5 with the earlier error as its cause.
			throw new ParsingException(5, Localization.errorReadingFile, e);
		}
	}

	/**
	 * parse a PaPPX file from a given stream
	 * 
	 * @param is the PaPPX file stream to read
	 * @return a Medikationsplan representing the parsed PaPPX file
	 * @throws ParsingException    if the parsing failed due to PAppX format problems
	 * @throws InvalidXMLException if the parsing failed due to invalid XML encoding
	 */
	public Medikationsplan parsePlan(InputStream is) throws ParsingException, InvalidXMLException
	{
		try
		{
			// external entities and DTDs are not resolved
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// These settings keep the parser from loading external entities or DTDs that the input
			// refers to.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Entity references stay as nodes instead of being replaced by their text.
			factory.setExpandEntityReferences(false);
			// The stream is always decoded as UTF-8 through the reader, so an encoding declaration
			// inside the file does not change how it is decoded.
			return parsePlan(factory.newDocumentBuilder()
					.parse(new InputSource(new InputStreamReader(is, charset))));
		}
		catch(SAXException e)
		{
			// Malformed XML is reported as InvalidXMLException, kept apart from format errors,
			// which get ParsingException code 6.
			throw new InvalidXMLException(e);
		}
		catch(ParsingException | IOException | ParserConfigurationException e)
		{
			e.printStackTrace();
			throw new ParsingException(6, Localization.errorInvalidFile, e);
		}
	}

	/**
	 * parse a PaPPX file from a given DOM XML document
	 * 
	 * @param doc the file to load
	 * @return a Medikationsplan representing the parsed PaPPX file
	 * @throws ParsingException if the parsing failed due to PAppX format problems
	 */
	public Medikationsplan parsePlan(Document doc) throws ParsingException
	{
		Element mp;
		try
		{
			// Only the first MP element is used; any further MP elements in the document are
			// ignored.
			mp = (Element) doc.getElementsByTagName("MP").item(0); //$NON-NLS-1$

		}
		catch(Exception e)
		{
			throw new ParsingException(7, Localization.errorParsePAPPXInvalidPlan, e);
		}
		// item(0) returns null when no MP element exists, which is reported with the same code 7
		// as an exception during lookup.
		if(mp == null) throw new ParsingException(7, Localization.errorParsePAPPXInvalidPlan, null);

		// A missing P or A element passes null here, and the resulting exception inside the parser
		// becomes code 8 or 16.
		Patient patient = parsePatient((Element) mp.getElementsByTagName("P").item(0)); //$NON-NLS-1$
		Author author = parseAuthor((Element) mp.getElementsByTagName("A").item(0)); //$NON-NLS-1$

		List<MPListEntry> meds = parseMedEntries(mp);
		return new Medikationsplan(patient, author, meds);
	}

	/**
	 * parse a {@link Patient} from a given DOM XML node
	 * 
	 * @param e the node to load
	 * @return a Patient representing the parsed PaPPX node
	 * @throws ParsingException if the parsing failed due to PAppX format problems
	 */
	public Patient parsePatient(Element e) throws ParsingException
	{
		try
		{
			String dateBirthStr = e.getAttribute("g"); //$NON-NLS-1$
			// getAttribute returns an empty string for an absent attribute, so a missing or empty
			// date becomes null instead of a parse error. The expected format is for example
			// "24.12.1950".
			Date dateBirth = (dateBirthStr == null || dateBirthStr.isEmpty()) ? null : formatDateNoTime.parse(dateBirthStr);
			String dateExportStr = e.getAttribute("e"); //$NON-NLS-1$
			Date dateExport = (dateExportStr == null || dateExportStr.isEmpty()) ? null
					: formatDateNoTime.parse(dateExportStr);

			return new Patient(
					e.getAttribute("v"), //$NON-NLS-1$
					e.getAttribute("n"), //$NON-NLS-1$
					e.getAttribute("x"), // geschlecht //$NON-NLS-1$
					dateBirth,
					dateExport,
					e.getAttribute("ge"), // gewicht //$NON-NLS-1$
					e.getAttribute("gr"), // groesse //$NON-NLS-1$
					e.getAttribute("kr"), // kreatinin //$NON-NLS-1$
					e.getAttribute("al"), // allergien //$NON-NLS-1$
					e.getAttribute("etc") // sonstiges //$NON-NLS-1$
					);
		}
		catch(Exception ex)
		{
			throw new ParsingException(8, Localization.errorParsePAPPXInvalidPatient, ex);
		}
	}

	/**
	 * parse all {@link MPListEntry}s that are children of the given DOM XML node
	 * 
	 * @param e the node to load
	 * @return a List of MPListEntry representing all parsed meds
	 * @throws ParsingException if the parsing failed due to PAppX format problems
	 */
	public List<MPListEntry> parseMedEntries(Element e) throws ParsingException
	{
		List<MPListEntry> medEntries = new ArrayList<>();

		// getElementsByTagName searches all descendants, not only direct children.
		NodeList nodesMed = e.getElementsByTagName("M"); //$NON-NLS-1$
		for(int i = 0; i < nodesMed.getLength(); i++)
			medEntries.add(parseMedikament((Element) nodesMed.item(i)));

		// All M entries come before all B entries in the result, so any interleaving of M and B in
		// the file is lost on a round trip.
		NodeList nodesBeobachtung = e.getElementsByTagName("B"); //$NON-NLS-1$
		for(int i = 0; i < nodesBeobachtung.getLength(); i++)
			medEntries.add(parseBeobachtung((Element) nodesBeobachtung.item(i)));

		return medEntries;
	}

	/**
	 * parse a {@link Medikament} from a given DOM XML node
	 * 
	 * @param e the node to load
	 * @return a Medikament representing the parsed PaPPX node
	 * @throws ParsingException if the parsing failed due to PAppX format problems
	 */
	public Medikament parseMedikament(Element e) throws ParsingException
	{
		try
		{
			String pznStr = e.getAttribute("pzn"); //$NON-NLS-1$
			// An empty pzn gives null; text that is not a number throws NumberFormatException,
			// which becomes code 9.
			Integer pzn = (pznStr == null || pznStr.isEmpty()) ? null : Integer.valueOf(pznStr);
			String bmStr = e.getAttribute("bm"); //$NON-NLS-1$
			// Any non-empty value counts as true, not only "X", which is what the serializer
			// writes.
			boolean bm = (bmStr != null && !bmStr.isEmpty());
			String dmStr = e.getAttribute("dm"); //$NON-NLS-1$
			boolean dm = (dmStr != null && !dmStr.isEmpty());

			Medikament med = new Medikament(
					pzn,
					e.getAttribute("am"), //$NON-NLS-1$
					e.getAttribute("w"), // wirkstoffe //$NON-NLS-1$
					e.getAttribute("s"), // staerken //$NON-NLS-1$
					e.getAttribute("df"), // dosierform //$NON-NLS-1$
					bm,
					dm,
					e.getAttribute("mo"), // morgens //$NON-NLS-1$
					e.getAttribute("mi"), // mittags //$NON-NLS-1$
					e.getAttribute("ab"), // abends //$NON-NLS-1$
					e.getAttribute("na"), // nachts //$NON-NLS-1$
					e.getAttribute("e"), // einheit //$NON-NLS-1$
					e.getAttribute("h"), // hinweise //$NON-NLS-1$
					e.getAttribute("g") // behandlungsgrund //$NON-NLS-1$
					);
			med.setBemerkungen(e.getAttribute("bem")); // bemerkungen //$NON-NLS-1$
			med.setAbweichungen(e.getAttribute("abw")); // abweichungen //$NON-NLS-1$
			return med;
		}
		catch(Exception ex)
		{
			throw new ParsingException(9, Localization.errorParsePAPPXInvalidMedication, ex);
		}
	}

	/**
	 * parse a {@link Beobachtung} (free text entry) from a given DOM XML node
	 */
	public Beobachtung parseBeobachtung(Element e) throws ParsingException
	{
		try
		{
			return new Beobachtung(e.getAttribute("t")); //$NON-NLS-1$
		}
		catch(Exception ex)
		{
			throw new ParsingException(22, Localization.errorParsePAPPXInvalidMedication, ex);
		}
	}

	/**
	 * parse an {@link Author} from a given DOM XML node
	 * 
	 * @param e the node to load
	 * @return a Author representing the parsed PaPPX node
	 * @throws ParsingException if the parsing failed due to PAppX format problems
	 */
	public Author parseAuthor(Element e) throws ParsingException
	{
		try
		{
			String dateExportStr = e.getAttribute("d"); //$NON-NLS-1$
			// The author date includes the time, for example "24.12.2020 14:30", unlike the
			// patient dates, which have no time.
			Date dateExport = (dateExportStr == null || dateExportStr.isEmpty()) ? null : formatDateTime.parse(dateExportStr);

			return new Author(
					e.getAttribute("n"), // name //$NON-NLS-1$
					e.getAttribute("plz"), // plz //$NON-NLS-1$
					e.getAttribute("o"), // stadt //$NON-NLS-1$
					e.getAttribute("s"), // strasse //$NON-NLS-1$
					e.getAttribute("tel"), // tel //$NON-NLS-1$
					e.getAttribute("m"), // email //$NON-NLS-1$
					dateExport);
		}
		catch(Exception ex)
		{
			throw new ParsingException(16, Localization.errorParsePAPPXInvalidAuthor, ex);
		}
	}

	//
	// Serializing

	/**
	 * serialize a Medikationsplan to String
	 * 
	 * @param plan the plan to write
	 * @return the plan written to a string
	 */
	public String serializeString(Medikationsplan plan)
	{
		try
		{
			Document doc = serialize(plan);
			Transformer t = TransformerFactory.newInstance().newTransformer();
			StringWriter writer = new StringWriter();
			t.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		}
		catch(TransformerException | TransformerFactoryConfigurationError e)
		{
			e.printStackTrace();
			// On a transformer failure the caller gets null instead of an exception.
			return null;
		}
	}

	/**
	 * serialize a Medikationsplan to a DOM XML document
	 * 
	 * @param plan the plan to write
	 */
	public Document serialize(Medikationsplan plan)
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element mp = doc.createElement("MP"); //$NON-NLS-1$
			doc.appendChild(mp);

			mp.appendChild(serialize(doc, plan.getPatient()));
			mp.appendChild(serialize(doc, plan.getAuthor()));

			for(MPListEntry medEntry : plan.getMedEntryList())
				mp.appendChild(serialize(doc, medEntry));

			return doc;
		}
		catch(ParserConfigurationException e)
		{
			e.printStackTrace();
			// Callers must be prepared for null when no document builder can be created.
			return null;
		}
	}

	/**
	 * serialize an {@link Author} ("Aussteller") to PaPPX
	 * 
	 * @param doc    the document to write to
	 * @param author the author to write
	 * @return <code>&lt;A&gt;</code> node representing author
	 */
	public Element serialize(Document doc, Author author)
	{
		Element e = doc.createElement("A"); //$NON-NLS-1$
		e.setAttribute("n", author.name); //$NON-NLS-1$
		e.setAttribute("plz", author.plz); //$NON-NLS-1$
		e.setAttribute("o", author.stadt); //$NON-NLS-1$
		e.setAttribute("s", author.strasse); //$NON-NLS-1$
		e.setAttribute("tel", author.tel); //$NON-NLS-1$
		e.setAttribute("m", author.email); //$NON-NLS-1$
		// The export time is always the current time; any date stored on the author is not
		// written.
		e.setAttribute("d", formatDateTime.format(new Date())); //$NON-NLS-1$
		return e;
	}

	/**
	 * serialize a {@link Patient} to PaPPX
	 * 
	 * @param doc     the document to write to
	 * @param patient the patient to write
	 * @return <code>&lt;P&gt;</code> node representing patient
	 */
	public Element serialize(Document doc, Patient patient)
	{
		Element e = doc.createElement("P"); //$NON-NLS-1$
		e.setAttribute("v", patient.getVorname()); //$NON-NLS-1$
		e.setAttribute("n", patient.getNachname()); //$NON-NLS-1$
		// A missing date is written as an empty attribute, which parsePatient reads as null.
		e.setAttribute("g", patient.getDateBirth() == null ? "" : formatDateNoTime.format(patient.getDateBirth())); //$NON-NLS-1$
		e.setAttribute("e", patient.getDateCreated() == null ? "" : formatDateNoTime.format(patient.getDateCreated())); //$NON-NLS-1$
		e.setAttribute("x", patient.getGeschlecht()); //$NON-NLS-1$
		e.setAttribute("ge", patient.getGewicht()); //$NON-NLS-1$
		e.setAttribute("gr", patient.getGroesse()); //$NON-NLS-1$
		e.setAttribute("kr", patient.getKreatinin()); //$NON-NLS-1$
		e.setAttribute("al", patient.getAllergien()); //$NON-NLS-1$
		e.setAttribute("etc", patient.getSonstiges()); //$NON-NLS-1$
		return e;
	}

	/**
	 * serialize a {@link MPListEntry} to PaPPX
	 * 
	 * @param doc      the document to write to
	 * @param medEntry the medentry to write
	 * @return <code>&lt;M&gt;</code> or <code>&lt;B&gt;</code> node representing
	 *         the given entry
	 */
	public Element serialize(Document doc, MPListEntry medEntry)
	{
		// Any entry that is not a Medikament is cast to Beobachtung, so another subtype would
		// throw ClassCastException.
		if(medEntry instanceof Medikament)
			return serialize(doc, (Medikament) medEntry);
		else
			return serialize(doc, (Beobachtung) medEntry);
	}

	/**
	 * serialize a {@link Medikament} to PaPPX
	 * 
	 * @param doc the document to write to
	 * @param med the medication to write
	 * @return <code>&lt;M&gt;</code> node representing the medication
	 */
	public Element serialize(Document doc, Medikament med)
	{
		Element e = doc.createElement("M"); //$NON-NLS-1$
		e.setAttribute("pzn", med.getPzn() == null ? "" : med.getPzn().toString()); //$NON-NLS-1$
		e.setAttribute("am", med.getArzneimittel()); //$NON-NLS-1$
		e.setAttribute("w", med.getWirkstoffe()); //$NON-NLS-1$
		e.setAttribute("s", med.getStaerken()); //$NON-NLS-1$
		e.setAttribute("df", med.getDosierform()); //$NON-NLS-1$
		// Written as "X" when set and empty when not.
		e.setAttribute("bm", med.isBedarfsmedikation() ? "X" : ""); //$NON-NLS-1$
		e.setAttribute("dm", med.isDauermedikation() ? "X" : ""); //$NON-NLS-1$
		e.setAttribute("mo", med.getMorgens()); //$NON-NLS-1$
		e.setAttribute("mi", med.getMittags()); //$NON-NLS-1$
		e.setAttribute("ab", med.getAbends()); //$NON-NLS-1$
		e.setAttribute("na", med.getNachts()); //$NON-NLS-1$
		e.setAttribute("e", med.getEinheit()); //$NON-NLS-1$
		e.setAttribute("h", med.getHinweise()); //$NON-NLS-1$
		e.setAttribute("g", med.getBehandlungsgrund()); //$NON-NLS-1$
		e.setAttribute("abw", med.getAbweichungen()); //$NON-NLS-1$
		e.setAttribute("bem", med.getBemerkungen()); //$NON-NLS-1$
		return e;
	}

	/**
	 * serialize a {@link Beobachtung} to a <code>&lt;B&gt;</code> node
	 */
	public Element serialize(Document doc, Beobachtung med)
	{
		Element e = doc.createElement("B"); //$NON-NLS-1$
		e.setAttribute("t", med.getFreitext()); //$NON-NLS-1$
		return e;
	}
}
