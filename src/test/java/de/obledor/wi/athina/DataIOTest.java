/*
 * Checks DataIO end to end on real files. A plan file is written into temp copies of the 4.1d and
 * 5.0 patient forms, read back, exported to plain and encrypted plan files, and compared field by
 * field. Inputs are built through importInto and editedSheet, so every sheet starts from the same
 * filled form, and single cells are changed to reach each reading rule and error code. The fixture
 * files are never written; all writes go to temp files removed on exit.
 */
package de.obledor.wi.athina;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obledor.wi.athina.data.MPListEntry;
import de.obledor.wi.athina.data.Medikament;
import de.obledor.wi.athina.data.Medikationsplan;
import de.obledor.wi.athina.data.Patient;
import de.obledor.wi.athina.exception.InvalidXMLException;
import de.obledor.wi.athina.exception.ParsingException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.function.Consumer;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Import and export of plans through DataIO, as the main window calls it.
 */
class DataIOTest
{
	/**
	 * The plan that is read into every form; its encrypted twin opens with the password "geheim"
	 * and holds the same entries.
	 */
	static final File PLAN = new File("src/test/resources/plan.pappx");
	static final File PLAN_ENCRYPTED = new File("src/test/resources/plan-verschluesselt.pappx");
	static final File FORM_4_1D = new File("stubs/Patientenbogen-4.1d.xls");
	static final File FORM_5_0 = new File("stubs/Patientenbogen-5.0.xlsx");

	private final DataIO dataIO = new DataIO();

	/** Imports the plan file into a temp copy of the form, as clickedImport does. */
	static File importInto(File form) throws Exception
	{
		DataIO dataIO = new DataIO();
		Medikationsplan mp = dataIO.readPlanPAPPX(PLAN);
		String name = form.getName();
		// The suffix comes from the last dot, so "Patientenbogen-4.1d.xls" gives ".xls" despite
		// the dot in "4.1d", and the copy keeps the template's format.
		File sheet = dataIO.copyToTempFile(form, "TempPatientenbogen", name.substring(name.lastIndexOf('.')));
		sheet.deleteOnExit();
		dataIO.writePlanXLS(mp, sheet, false);
		return sheet;
	}

	/** A temp copy of the filled 5.0 form, changed by the given edit. */
	static File editedSheet(Consumer<Workbook> edit) throws Exception
	{
		File sheet = importInto(FORM_5_0);
		// Loading from a stream keeps the workbook in memory, so it can be written back over the
		// same file below.
		Workbook wb = WorkbookFactory.create(Files.newInputStream(sheet.toPath()));
		edit.accept(wb);
		try(FileOutputStream fos = new FileOutputStream(sheet))
		{
			wb.write(fos);
		}
		return sheet;
	}

	@ParameterizedTest
	@ValueSource(strings = {"stubs/Patientenbogen-4.1d.xls", "stubs/Patientenbogen-5.0.xlsx"})
	void importedPlanReadsBackFromEachForm(String form) throws Exception
	{
		Medikationsplan back = dataIO.readPlanXLS(importInto(new File(form)));

		Patient p = back.getPatient();
		assertEquals("Erika", p.getVorname());
		assertEquals("Mustermann", p.getNachname());
		assertEquals("24.12.1950", new SimpleDateFormat("dd.MM.yyyy").format(p.getDateBirth()));
		assertEquals("W", p.getGeschlecht());
		// Weight and height come back as the text that was written; the 5.0 form stores height in
		// metres, so 168 goes in as 1.68 and comes out as "168" again.
		assertEquals("72.5", p.getGewicht());
		assertEquals("168", p.getGroesse());
		assertEquals("Diabetes Typ 2\nAllergien: Penicillin", p.getSonstiges());

		// the observation is written beside the medications and is not read back as one
		assertEquals(2, back.getMedEntryList().size());
		Medikament m1 = (Medikament) back.getMedEntryList().get(0);
		Medikament m2 = (Medikament) back.getMedEntryList().get(1);
		assertEquals(Integer.valueOf(1234567), m1.getPzn());
		assertEquals("Metformin 500", m1.getArzneimittel());
		assertEquals("1", m1.getMorgens());
		assertEquals("0", m1.getMittags());
		assertEquals("1", m1.getAbends());
		assertTrue(m1.isDauermedikation() && !m1.isBedarfsmedikation());
		assertEquals(Integer.valueOf(7654321), m2.getPzn());
		assertTrue(m2.isBedarfsmedikation() && !m2.isDauermedikation());
		assertEquals("Schmerzen", m2.getBehandlungsgrund());
	}

	@Test
	void form5_0StoresHeightInMetres() throws Exception
	{
		try(Workbook wb = WorkbookFactory.create(importInto(FORM_5_0), null, true))
		{
			// POI counts rows and cells from 0, so this is row 35, column R; 168 cm are stored as
			// 1.68 and compared with a tolerance because the value is a double.
			assertEquals(1.68, wb.getSheet("Patientenangaben").getRow(34).getCell(17).getNumericCellValue(), 1e-9);
			assertEquals("Beobachtung: Patientin klagt über Schwindel",
				wb.getSheet("ATHINA-Bogen").getRow(19).getCell(40).getStringCellValue());
		}
	}

	@Test
	void writingAgainReplacesObservationsAndReportsWhatDoesNotFit() throws Exception
	{
		File sheet = importInto(FORM_4_1D);
		Medikationsplan mp = dataIO.readPlanPAPPX(PLAN);
		List<MPListEntry> entries = mp.getMedEntryList();
		// Copies of the first entry are appended until the list holds 21 entries; the list is the
		// plan's own, so the copies are part of the plan written below.
		while(entries.size() < 21)
		{
			entries.add(entries.get(0));
		}

		// 20 medications fill the form; the observation is the entry that does not fit
		assertEquals("Mehr als 20 Medikationseinträge können nicht eingetragen werden.", dataIO.writePlanXLS(mp, sheet, false));
		// The sheet already held the observation from importInto; writing again with no room left
		// blanks that cell instead of keeping the old text.
		try(Workbook wb = WorkbookFactory.create(sheet, null, true))
		{
			assertEquals(CellType.BLANK, wb.getSheet("ATHINA-Bogen").getRow(19).getCell(40).getCellType());
		}
		assertEquals(20, dataIO.readPlanXLS(sheet).getMedEntryList().size());
	}

	@Test
	void exportedSheetReadsBackPlainAndEncrypted() throws Exception
	{
		Medikationsplan mp = dataIO.readPlanXLS(importInto(FORM_5_0));
		File plain = File.createTempFile("plan", ".pappx");
		File encrypted = File.createTempFile("plan", ".pappx");
		plain.deleteOnExit();
		encrypted.deleteOnExit();

		assertTrue(dataIO.exportPlanPAPPX(mp, plain));
		assertTrue(dataIO.exportEncryptedPAPPX(mp, encrypted, "geheim"));

		for(Medikationsplan back : new Medikationsplan[] {
			dataIO.readPlanPAPPX(plain), dataIO.readEncryptedPlanPAPPX(encrypted, "geheim")})
		{
			// A plan read from a sheet has allergien null, while one read from a plan file has it
			// empty, so "allergien=null" is turned into "allergien=" before comparing; all other
			// fields must match as text.
			assertEquals(mp.getPatient().toString().replace("allergien=null", "allergien="), back.getPatient().toString());
			assertEquals(mp.getMedEntryList().toString(), back.getMedEntryList().toString());
		}
	}

	@Test
	void encryptedPlanNeedsItsPassword() throws Exception
	{
		// Read without a password, the encrypted file fails as invalid XML.
		assertThrows(InvalidXMLException.class, () -> dataIO.readPlanPAPPX(PLAN_ENCRYPTED));

		Medikationsplan mp = dataIO.readEncryptedPlanPAPPX(PLAN_ENCRYPTED, "geheim");
		assertEquals(dataIO.readPlanPAPPX(PLAN).getMedEntryList().toString(), mp.getMedEntryList().toString());

		ParsingException e = assertThrows(ParsingException.class, () -> dataIO.readEncryptedPlanPAPPX(PLAN_ENCRYPTED, "falsch"));
		// A wrong password gives code 18, shown to the user as 12 in hex.
		assertEquals(18, e.getErrorCode());
	}

	@Test
	void unsupportedSheetsAreRefused() throws Exception
	{
		// Row 14, cell B of the ATHINA-Bogen sheet holds the form version; an unknown one is
		// refused with 4097 (hex 1001) on reading and 4098 (hex 1002) on writing, so the two
		// directions differ by code.
		File unknownVersion = editedSheet(wb -> wb.getSheet("ATHINA-Bogen").getRow(13).getCell(1).setCellValue("Version 5.3"));
		assertEquals(4097, assertThrows(ParsingException.class, () -> dataIO.readPlanXLS(unknownVersion)).getErrorCode());
		Medikationsplan mp = dataIO.readPlanPAPPX(PLAN);
		assertEquals(4098, assertThrows(ParsingException.class, () -> dataIO.writePlanXLS(mp, unknownVersion, false)).getErrorCode());

		File noAthinaSheet = editedSheet(wb -> wb.removeSheetAt(wb.getSheetIndex("ATHINA-Bogen")));
		// A workbook without the ATHINA-Bogen sheet gives 8194 (hex 2002).
		assertEquals(8194, assertThrows(ParsingException.class, () -> dataIO.readPlanXLS(noAthinaSheet)).getErrorCode());
	}

	@Test
	void sheetRulesOnReading() throws Exception
	{
		// a draft of a known form version is read like the released one
		File draft = editedSheet(wb -> wb.getSheet("ATHINA-Bogen").getRow(13).getCell(1).setCellValue("Version 5.1 (Entwurf)"));
		assertEquals(2, dataIO.readPlanXLS(draft).getMedEntryList().size());

		// a medication marked as "abgesetzt" is left out
		File stopped = editedSheet(wb -> wb.getSheet("ATHINA-Bogen").getRow(17).getCell(43).setCellValue("abgesetzt"));
		// Row 18 holds the first medication; once marked as stopped it is skipped, so the second
		// one, PZN 7654321, comes first.
		assertEquals(Integer.valueOf(7654321), ((Medikament) dataIO.readPlanXLS(stopped).getMedEntryList().get(0)).getPzn());

		// dates may be typed as text, but must then be dates
		File textDate = editedSheet(wb -> wb.getSheet("Patientenangaben").getRow(4).getCell(8).setCellValue("01.02.1960"));
		assertEquals("01.02.1960", new SimpleDateFormat("dd.MM.yyyy").format(dataIO.readPlanXLS(textDate).getPatient().getDateBirth()));
		File noDate = editedSheet(wb -> wb.getSheet("Patientenangaben").getRow(4).getCell(8).setCellValue("gestern"));
		assertEquals(19, assertThrows(ParsingException.class, () -> dataIO.readPlanXLS(noDate)).getErrorCode());

		// weight and height left blank are read as empty, not as 0
		File noSizes = editedSheet(wb -> {
			wb.getSheet("Patientenangaben").getRow(33).getCell(17).setBlank();
			wb.getSheet("Patientenangaben").getRow(34).getCell(17).setBlank();
		});
		Patient noSizesPatient = dataIO.readPlanXLS(noSizes).getPatient();
		assertEquals("", noSizesPatient.getGewicht());
		assertEquals("", noSizesPatient.getGroesse());

		// a number where the form expects text in a medication row
		File numberInText = editedSheet(wb -> wb.getSheet("ATHINA-Bogen").getRow(17).getCell(18).setCellValue(3));
		// Cell S of the first medication row must hold text; a numeric value there gives code 1.
		assertEquals(1, assertThrows(ParsingException.class, () -> dataIO.readPlanXLS(numberInText)).getErrorCode());
	}

	@Test
	void brokenPlanFilesAreRefused() throws Exception
	{
		File noPlan = File.createTempFile("plan", ".pappx");
		noPlan.deleteOnExit();
		// Well-formed XML without a plan gives code 6, and so does a plan whose pzn is not a
		// number, so the code alone does not tell these two apart.
		Files.writeString(noPlan.toPath(), "<Liste/>");
		assertEquals(6, assertThrows(ParsingException.class, () -> dataIO.readPlanPAPPX(noPlan)).getErrorCode());

		Files.writeString(noPlan.toPath(), "<MP><P/><A/><M pzn=\"keine\"/></MP>");
		assertEquals(6, assertThrows(ParsingException.class, () -> dataIO.readPlanPAPPX(noPlan)).getErrorCode());

		File missing = new File(noPlan.getPath() + ".fehlt");
		// A path that names no file gives code 4, not 6.
		assertEquals(4, assertThrows(ParsingException.class, () -> dataIO.readPlanPAPPX(missing)).getErrorCode());
	}
}
