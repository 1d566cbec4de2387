package de.obledor.wi.athina;

import de.obledor.wi.athina.crypt.PAppXCrypt;
import de.obledor.wi.athina.data.Medikationsplan;
import de.obledor.wi.athina.exception.CryptionException;
import de.obledor.wi.athina.exception.InvalidXMLException;
import de.obledor.wi.athina.exception.ParsingException;
import de.obledor.wi.athina.loc.Localization;
import de.obledor.wi.athina.versioning.AthinaVersionIdentifier;
import de.obledor.wi.athina.versioning.VersionedAthinaIO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * 
 * DataIO für Export und Import aus Excel.
 *
 */
public class DataIO {

	
	/**
	 * The same charset is used for plain and encrypted export, so both produce UTF-8 XML.
	 */
	private static final Charset charset = StandardCharsets.UTF_8;
	
	/**
	 * Exportiert den Medikationsplan als PAPPX-Datei
	 * @param plan Der zu exportierende Plan.
	 * @param target Die Zieldatei.
	 * @return Ob der Export eine erfolg war {@code true}, ansonsten {@code false}.
	 */
	public boolean exportPlanPAPPX(Medikationsplan plan, File target) {
		try (FileOutputStream fos = new FileOutputStream(target)){

			String xml = new PAppX().serializeString(plan);
			fos.write(xml.getBytes(charset));
			
			return true;
		}catch(IOException e) {
			// Failures are only printed; the caller learns of them from the false result.
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Exportiert verschlüsselt den Medikationsplan als PAPPX-Datei
	 * @param plan Der zu exportierende Plan.
	 * @param target Die Zieldatei.
	 * @param password Das Passwort, das zur Verschlüsselung verwendet werden soll.
	 * @return Ob der Export eine erfolg war {@code true}, ansonsten {@code false}.
	 */
	public boolean exportEncryptedPAPPX(Medikationsplan plan, File target, String password) {
		try (FileOutputStream fos = new FileOutputStream(target)){

			String xml = new PAppX().serializeString(plan);
			fos.write(new PAppXCrypt(password).encrypt(xml.getBytes(charset)));
			
			return true;
		}catch(IOException | CryptionException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	/**
	 * Prüft ob die gegebene Datei in verschlüsselter Form vorliegt oder nicht.
	 * @param source Die gegebene Datei.
	 * @return Ob die gegebene Datei in verschlüsselter Form vorliegt oder nicht.
	 */
	@Deprecated
	public boolean isEncryptedPAppX(File source) {
		try (FileInputStream fis = new FileInputStream(source)){

			// Plain PAPPX files start with the XML character '<'; any other first byte, including
			// end of file (-1), counts as encrypted.
			return fis.read() != '<';
			
		}catch(IOException e) {
			// A file that cannot be opened is reported as not encrypted.
			return false;
		}
	}
	
	/**
	 * Liest den Medikationsplan aus einer PAPPX-Datei
	 * @param source Die PAPPX-Datei
	 * @return Den gelesenen Medikationsplan
	 * @throws ParsingException
	 * @throws InvalidXMLException 
	 */
	public Medikationsplan readPlanPAPPX(File source) throws ParsingException, InvalidXMLException {
		try (FileInputStream fis = new FileInputStream(source)){

			return new PAppX().parsePlan(fis);
		}catch(IOException e) {
			throw new ParsingException(4, Localization.errorReadingFile, e);
		}
		
	}
	
	/**
	 * Liest verschlüsselte den Medikationsplan aus einer PAPPX-Datei
	 * @param source Die PAPPX-Datei
	 * @return Den gelesenen Medikationsplan
	 * @throws ParsingException
	 * @throws InvalidXMLException 
	 */
	public Medikationsplan readEncryptedPlanPAPPX(File source, String password) throws ParsingException, InvalidXMLException {
		try {
			
			// The whole file is read into memory because decryption works on the complete byte
			// array.
			byte[] encData = Files.readAllBytes(source.toPath());
			
			
			byte[] decData = new PAppXCrypt(password).decrypt(encData);
			
			return new PAppX().parsePlan(new ByteArrayInputStream(decData));
			
		}catch(IOException e) {
			throw new ParsingException(17, Localization.errorReadingFile, e);
		} catch (CryptionException e) {
			throw new ParsingException(18, Localization.errorImportPAPPX_desc, e);
		}
		
	}
	
	
	
	/**
	 * Exportiert die gegebene Plan in die gegebene Excel-Datei
	 * @param mp Der zu exportierende Plan.
	 * @param target Die Excel-Datei
	 * @param writeAuthor ob Apothekendaten mit in den Medikationsplan geschrieben werden sollen.
	 * @return Ein Hinweis für den Benutzer, z.B. auf nicht eingetragene Einträge, sonst {@code null}.
	 * @throws ParsingException
	 */
	public String writePlanXLS(Medikationsplan mp, File target, boolean writeAuthor) throws ParsingException {
		// The workbook is loaded fully and the input stream closed before the same file is
		// opened for writing, since the output overwrites it. Streams and workbook are closed on
		// every path.
		try (FileInputStream fis = new FileInputStream(target); Workbook wb = WorkbookFactory.create(fis)) {
			
			AthinaVersionIdentifier version = extractAthinaVersion(wb);
			VersionedAthinaIO ioVersion = VersionedAthinaIO.getCompatibleVersion(version);
			
			AthinaIO io = ioVersion.createIO();
			String warning = io.writeMedikationsplan(wb, mp, writeAuthor);
			
			fis.close();
			
			try (FileOutputStream fos = new FileOutputStream(target)) {
				wb.write(fos);
			}
			return warning;
		} catch (IOException e) {
			throw new ParsingException(4099, Localization.errorWritingXLS, e);
		} catch (ParsingException e) {
			throw e;
		}catch (Throwable e) {
			e.printStackTrace();
			throw new ParsingException(4098, Localization.errorImportExcelInvalidFormat, e);
		}
	}
	
	/**
	 * wird benötigt Excel Versionen zu erkennen.
	 * @param wb Die Excel-Arbeitsmappe.
	 * @return Die Version des Patientenbogens.
	 * @throws ParsingException
	 */
	private AthinaVersionIdentifier extractAthinaVersion(Workbook wb) throws ParsingException {
		// The form version is stored as text in cell B14 of the ATHINA-Bogen sheet; a missing
		// sheet, row or cell raises code 8194.
		Sheet athinaSheet = wb.getSheet(Athina4_1d.SHEET_ATHINA);
		if(athinaSheet != null) {
			Row row = athinaSheet.getRow(13);
			if(row != null) {
				Cell versionCell = row.getCell(1);
				if(versionCell != null) {
					String vID = versionCell.getStringCellValue();
					// Draft forms carry the suffix "(Entwurf)", which is removed so they match the
					// released version.
					if(vID.endsWith("(Entwurf)")) {
						vID = vID.substring(0, vID.length() - "(Entwurf)".length());
					}
					return new AthinaVersionIdentifier(vID);
				}
			}
		}
		
		throw new ParsingException(8194, Localization.errorIncompatibleAthinaVersion);
	}
	
	/**
	 * Liest den Plan aus der gegebene Excel-Datei.
	 * @param target Die Excel-Datei.
	 * @return Der gelesene Plan.
	 * @throws ParsingException
	 */
	public Medikationsplan readPlanXLS(File target) throws ParsingException {
		// Opened read-only, so reading never changes the source file.
		try(Workbook wb =  WorkbookFactory.create(target, null, true);){
			AthinaVersionIdentifier version = extractAthinaVersion(wb);
			VersionedAthinaIO ioVersion = VersionedAthinaIO.getCompatibleVersion(version);
			
			AthinaIO io = ioVersion.createIO();
			
			return io.parseMedikationsplan(wb);
			
		} catch (IOException e) {
			throw new ParsingException(20, Localization.errorReadingFile);
		} catch (ParsingException e) {
			throw e;
		}catch (Throwable e) {
			throw new ParsingException(4097, Localization.errorImportExcelInvalidFormat);
		}
	}
	
	/**
	 * Kopiert die gegebene Datei `fileOrig` auf eine temporäre Datei und gibt diese zurück.
	 * @param fileOrig Die Datei, die kopiert wird.
	 * @param newName Name der neuen Datei.
	 * @param newExtension Die Erweiterung der neuen Datei.
	 * @return Die neue Datei.
	 * @throws ParsingException
	 */
	public File copyToTempFile(File fileOrig, String newName, String newExtension) throws ParsingException {

		try {

			// createTempFile appends a unique part to the prefix, so repeated copies do not
			// collide.
			File tmpFile = File.createTempFile(newName, newExtension);

			Files.copy(fileOrig.toPath(), tmpFile.toPath(), StandardCopyOption.COPY_ATTRIBUTES,
					StandardCopyOption.REPLACE_EXISTING);

			return tmpFile;
		} catch (IOException e) {
			throw new ParsingException(4100, Localization.errorCopyingTemplate);
		}
	}
	
	

}
