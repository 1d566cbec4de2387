/*
 * Reads a medication plan (patient, author and up to 20 medication or observation entries) from a
 * spreadsheet workbook with a fixed layout, and writes one back into it, using Apache POI with
 * hard-coded sheet names and zero-based row and column indices. Parsing gathers the patient, then
 * the author, then the medications. Writing first blanks the patient cells, optionally the author
 * cells, and the medication rows, then fills in fresh values. Medications are mirrored into two
 * sheets at parallel row offsets. One DataFormatter and one SimpleDateFormat are shared by all
 * methods; SimpleDateFormat is not thread-safe, so an instance should not be used from several
 * threads at once.
 */
package de.obledor.wi.athina;

import de.obledor.wi.athina.data.Author;
import de.obledor.wi.athina.data.Beobachtung;
import de.obledor.wi.athina.data.MPListEntry;
import de.obledor.wi.athina.data.Medikament;
import de.obledor.wi.athina.data.Medikationsplan;
import de.obledor.wi.athina.data.Patient;
import de.obledor.wi.athina.exception.InvalidCellException;
import de.obledor.wi.athina.exception.ParsingException;
import de.obledor.wi.athina.loc.Localization;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.StringUtil;

/**
 * Every row and column number below is a zero-based POI index, so index 0 is spreadsheet row 1 or
 * column A.
 */
public class Athina4_1d implements AthinaIO {

	protected static final String SHEET_ANGABEN = "Angaben";

	protected static final String SHEET_PAT_ANGABEN = "Patientenangaben";

	protected static final String SHEET_ATHINA = "ATHINA-Bogen";

	protected static final String SHEET_BMP = "Medikationsplan";

	/**
	 * Index 17 is spreadsheet row 18; the 20 medication slots occupy indices 17 to 36.
	 */
	protected final static int START_ROW_MEDS_ATHINA = 17;

	/**
	 * Index 9 is spreadsheet row 10; the 20 plan slots occupy indices 9 to 28, parallel to the
	 * ATHINA slots at the same offset.
	 */
	protected final static int START_ROW_MEDS_BMP = 9;

	/**
	 * Turns a cell into the text it displays, so numbers and dates are read as strings without
	 * caring about the cell type.
	 */
	protected final DataFormatter formatter = new DataFormatter();

	/**
	 * Used only for dates stored as text; date cells that are numeric are converted by POI
	 * instead.
	 */
	protected final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

	@Override
	public Medikationsplan parseMedikationsplan(final Workbook wb) throws ParsingException {
		final Patient patient = parsePatient(wb);
		final Author author = parseAuthor(wb);
		final List<MPListEntry> meds = parseMedikamente(wb);
		return new Medikationsplan(patient, author, meds);
	}

	@Override
	public String writeMedikationsplan(final Workbook wb, final Medikationsplan mp, final boolean writeAuthor) {
		clearPatient(wb);
		if(writeAuthor) {
			clearAuthor(wb);
		}
		clearMedikamente(wb);
		clearGeneratedPlan(wb);

		writePatient(wb, mp.getPatient());
		if(writeAuthor) {
			writeAuthor(wb, mp.getAuthor());
		}
		final String warning = writeMedikamente(wb, mp.getMedEntryList());
		wb.setForceFormulaRecalculation(true);
		return warning;
	}

	/**
	 * Parses the medications from an ATHINA sheet
	 *
	 * @param wb the workbook to parse
	 *
	 * @return a list of medications
	 *
	 * @throws ParsingException if a problem is detected
	 */
	protected List<MPListEntry> parseMedikamente(final Workbook wb) throws ParsingException {
		// The loop stops at the first missing row, at the first row whose columns 4 to 21 are all
		// empty, or after 20 rows. The limit check runs before rowIndex is incremented, so rows 17
		// to 36 are read and the loop exits when it reaches 37. A row marked "abgesetzt" uses up a
		// slot but adds no entry.
		final List<MPListEntry> meds = new ArrayList<>();
		final Sheet sheet = wb.getSheetAt(wb.getSheetIndex(SHEET_ATHINA));
		int rowIndex = START_ROW_MEDS_ATHINA;
		Row row;
		while((row = sheet.getRow(rowIndex)) != null) {
			if(isAthinaRowEmpty(row)) {
				break;
			}
			// At most 20 medication rows are read from an ATHINA-Bogen
			if(rowIndex >= START_ROW_MEDS_ATHINA + 20) {
				break;
			}
			rowIndex++;
			final Medikament med = parseMedication(row);
			if(med != null) {
				meds.add(med);
			}
		}
		return meds;
	}

	/**
	 * Blanks all 20 slots in both sheets. The template must contain every row and cell touched
	 * here, because getRow and getCell return null for rows or cells that do not exist, and the
	 * results are dereferenced directly.
	 */
	protected void clearMedikamente(final Workbook wb) {
		final Sheet sheetAthina = wb.getSheetAt(wb.getSheetIndex(SHEET_ATHINA));
		final Sheet sheetBmp = wb.getSheetAt(wb.getSheetIndex(SHEET_BMP));
		for (int i = 0; i < 20; i++) {
			clearMedicationAthina(sheetAthina.getRow(START_ROW_MEDS_ATHINA + i));
			clearMedicationBmp(sheetBmp.getRow(START_ROW_MEDS_BMP + i));
			// column 40 holds the observations that writeBeobachtungAthina writes
			sheetAthina.getRow(START_ROW_MEDS_ATHINA + i).getCell(40).setBlank();
		}
	}

	/**
	 * Sorts the caller's list in place, so the caller sees the new order. Only the first 20
	 * entries are written and any beyond that are dropped. An observation fills only column 40 of
	 * its ATHINA row; its plan row keeps the blanks left by clearMedikamente.
	 */
	protected String writeMedikamente(final Workbook wb, final List<MPListEntry> meds) {
		final Sheet sheetAthina = wb.getSheetAt(wb.getSheetIndex(SHEET_ATHINA));
		final Sheet sheetBmp = wb.getSheetAt(wb.getSheetIndex(SHEET_BMP));

		// Medications are written before observations
		meds.sort((first, second) -> {
			// Medication first, observation second gives -1 + 0 = -1, which keeps the medication
			// ahead. Observation first, medication second gives 0 + 1 = 1, which moves the
			// observation behind. Two entries of the same kind give 0, and because List.sort is
			// stable they keep their relative order.
			return (first instanceof Medikament ? -1 : 0) + (second instanceof Medikament ? 1 : 0);
		});
		for(int i = 0; i < Math.min(20, meds.size()); i++) {
			final MPListEntry medEntry = meds.get(i);
			if(medEntry instanceof Medikament) {
				final Medikament med = (Medikament)medEntry;
				writeMedicationAthina(sheetAthina.getRow(START_ROW_MEDS_ATHINA + i), med);
				writeMedicationBmp(sheetBmp.getRow(START_ROW_MEDS_BMP + i), med);
			} else if(medEntry instanceof Beobachtung) {
				final Beobachtung beobachtung = (Beobachtung)medEntry;
				writeBeobachtungAthina(sheetAthina.getRow(START_ROW_MEDS_ATHINA + i), beobachtung);
			}
		}
		// The message is returned rather than thrown; writeMedikationsplan hands it on to its
		// caller.
		if(meds.size() > 20) {
			return Localization.errorTooManyMedEntries;
		}

		return null;
	}

	/**
	 * Column 39 holds the "abgesetzt" marker. The method is protected and not final, so a subclass
	 * can override it to point at a different column.
	 */
	protected int getColumnAbgesetzt() {
		return 39;
	}

	/**
	 * Parses a medication from an ATHINA row.
	 * The given row is not checked for emptiness and may generate exceptions if it is empty.
	 *
	 * @param row the row to parse
	 *
	 * @return the read medication or null if the medication is marked as "abgesetzt"
	 *
	 * @throws ParsingException if a problem is detected
	 */
	protected Medikament parseMedication(final Row row) throws ParsingException {
		// Reads columns 4 to 17 in the same layout that writeMedicationAthina uses. Any exception
		// is wrapped with code 1, including one raised when the "abgesetzt" cell is missing or is
		// not a text cell, since getStringCellValue requires a string cell.
		try {
			// Only a numeric cell yields a PZN; a PZN entered as text becomes null.
			final Integer pzn = getInteger(row.getCell(4));
			final String drugName = formatter.formatCellValue(row.getCell(5));
			final String activeAgents = formatter.formatCellValue(row.getCell(6));
			final String strengths = formatter.formatCellValue(row.getCell(7));
			final String form = formatter.formatCellValue(row.getCell(8));
			// Matches "x" and "X" only; any other text, or a blank cell, gives false.
			final boolean isBedarfsmedikation = formatter.formatCellValue(row.getCell(9)).toLowerCase().equals("x");
			final boolean isDauermedikation = formatter.formatCellValue(row.getCell(10)).toLowerCase().equals("x");
			final String morgens = formatter.formatCellValue(row.getCell(11));
			final String mittags = formatter.formatCellValue(row.getCell(12));
			final String abends = formatter.formatCellValue(row.getCell(13));
			final String nachts = formatter.formatCellValue(row.getCell(14));
			final String einheit = formatter.formatCellValue(row.getCell(15));
			final String hinweise = formatter.formatCellValue(row.getCell(16));
			final String grund = formatter.formatCellValue(row.getCell(17));
			final boolean isAbgesetzt = row.getCell(getColumnAbgesetzt()).getStringCellValue().equals("abgesetzt");

			if(isAbgesetzt) {
				return null;
			}
			return new Medikament(pzn, drugName, activeAgents, strengths, form, isBedarfsmedikation, isDauermedikation, morgens, mittags, abends, nachts, einheit, hinweise, grund);
		} catch (final Exception e) {
			throw new ParsingException(1, Localization.errorImportExcelInvalidMedication,e);
		}
	}

	/**
	 * Covers exactly columns 4 to 17, the same ones read and written for a medication; the
	 * "abgesetzt" column is not touched.
	 */
	protected void clearMedicationAthina(final Row row) {
		row.getCell(4).setBlank();
		row.getCell(5).setBlank();
		row.getCell(6).setBlank();
		row.getCell(7).setBlank();
		row.getCell(8).setBlank();
		row.getCell(9).setBlank();
		row.getCell(10).setBlank();
		row.getCell(11).setBlank();
		row.getCell(12).setBlank();
		row.getCell(13).setBlank();
		row.getCell(14).setBlank();
		row.getCell(15).setBlank();
		row.getCell(16).setBlank();
		row.getCell(17).setBlank();
	}

	/**
	 * Covers columns 1 to 11. The plan sheet has no PZN or flag columns, and its first two columns
	 * are the reverse of ATHINA: active agents come before the drug name.
	 */
	protected void clearMedicationBmp(final Row row) {
		row.getCell(1).setBlank();
		row.getCell(2).setBlank();
		row.getCell(3).setBlank();
		row.getCell(4).setBlank();
		row.getCell(5).setBlank();
		row.getCell(6).setBlank();
		row.getCell(7).setBlank();
		row.getCell(8).setBlank();
		row.getCell(9).setBlank();
		row.getCell(10).setBlank();
		row.getCell(11).setBlank();
	}

	protected void writeMedicationAthina(final Row row, final Medikament med) {
		final Integer pzn = med.getPzn();
		// A missing PZN blanks the cell instead of writing a number.
		if(pzn != null) {
			row.getCell(4).setCellValue(pzn);
		} else {
			row.getCell(4).setBlank();
		}
		row.getCell(5).setCellValue(med.getArzneimittel());
		row.getCell(6).setCellValue(med.getWirkstoffe());
		row.getCell(7).setCellValue(med.getStaerken());
		row.getCell(8).setCellValue(med.getDosierform());
		// Writes an uppercase "X", which parseMedication accepts after lowercasing, or an empty
		// string, which reads back as false.
		row.getCell(9).setCellValue(med.isBedarfsmedikation() ? "X" : "");
		row.getCell(10).setCellValue(med.isDauermedikation() ? "X" : "");
		row.getCell(11).setCellValue(med.getMorgens());
		row.getCell(12).setCellValue(med.getMittags());
		row.getCell(13).setCellValue(med.getAbends());
		row.getCell(14).setCellValue(med.getNachts());
		row.getCell(15).setCellValue(med.getEinheit());
		row.getCell(16).setCellValue(med.getHinweise());
		row.getCell(17).setCellValue(med.getBehandlungsgrund());
	}

	protected void writeBeobachtungAthina(final Row row, final Beobachtung beobachtung) {
		// The localized label is put in front of the free text so that the cell shows what the
		// text is.
		row.getCell(40).setCellValue(Localization.beobachtung + beobachtung.getFreitext());
	}

	protected void writeMedicationBmp(final Row row, final Medikament med) {
		row.getCell(1).setCellValue(med.getWirkstoffe());
		row.getCell(2).setCellValue(med.getArzneimittel());
		row.getCell(3).setCellValue(med.getStaerken());
		row.getCell(4).setCellValue(med.getDosierform());
		row.getCell(5).setCellValue(med.getMorgens());
		row.getCell(6).setCellValue(med.getMittags());
		row.getCell(7).setCellValue(med.getAbends());
		row.getCell(8).setCellValue(med.getNachts());
		row.getCell(9).setCellValue(med.getEinheit());
		row.getCell(10).setCellValue(med.getHinweise());
		row.getCell(11).setCellValue(med.getBehandlungsgrund());
	}

	/**
	 * Parses the author (pharmacy data) from the "Angaben" sheet of an ATHINA workbook
	 *
	 * @param wb the workbook to parse
	 *
	 * @return the read author
	 *
	 * @throws ParsingException if a problem is detected
	 */
	protected Author parseAuthor(final Workbook wb) throws ParsingException {
		// The author fields are in column C (index 2), spreadsheet rows 5 to 10. A missing sheet
		// makes getSheet return null, and the resulting exception is wrapped with code 2 like any
		// other.
		try {
			final Sheet sheetAngaben = wb.getSheet(SHEET_ANGABEN);
			final String name = formatter.formatCellValue(sheetAngaben.getRow(4).getCell(2));
			final String plz = formatter.formatCellValue(sheetAngaben.getRow(5).getCell(2));
			final String stadt = formatter.formatCellValue(sheetAngaben.getRow(6).getCell(2));
			final String street = formatter.formatCellValue(sheetAngaben.getRow(7).getCell(2));
			final String tel = formatter.formatCellValue(sheetAngaben.getRow(8).getCell(2));
			final String email = formatter.formatCellValue(sheetAngaben.getRow(9).getCell(2));
			return new Author(name, plz, stadt, street, tel, email, null);
		} catch (final Exception e) {
			throw new ParsingException(2, Localization.errorImportExcelInvalidAuthor, e);
		}
	}

	/**
	 * Blanks the same six cells that parseAuthor reads and writeAuthor fills.
	 */
	protected void clearAuthor(final Workbook wb) {
		final Sheet sheetAngaben = wb.getSheet(SHEET_ANGABEN);
		sheetAngaben.getRow(4).getCell(2).setBlank();
		sheetAngaben.getRow(5).getCell(2).setBlank();
		sheetAngaben.getRow(6).getCell(2).setBlank();
		sheetAngaben.getRow(7).getCell(2).setBlank();
		sheetAngaben.getRow(8).getCell(2).setBlank();
		sheetAngaben.getRow(9).getCell(2).setBlank();
	}

	protected void writeAuthor(final Workbook wb, final Author author) {
		final Sheet sheetAngaben = wb.getSheet(SHEET_ANGABEN);
		sheetAngaben.getRow(4).getCell(2).setCellValue(author.getName());
		sheetAngaben.getRow(5).getCell(2).setCellValue(author.getPlz());
		sheetAngaben.getRow(6).getCell(2).setCellValue(author.getStadt());
		sheetAngaben.getRow(7).getCell(2).setCellValue(author.getStrasse());
		sheetAngaben.getRow(8).getCell(2).setCellValue(author.getTel());
		sheetAngaben.getRow(9).getCell(2).setCellValue(author.getEmail());
	}

	/**
	 * Parses the patient from the first sheets of an ATHINA sheet
	 *
	 * @param wb the workbook to parse
	 *
	 * @return the read patient
	 *
	 * @throws ParsingException if a problem is detected
	 */
	protected Patient parsePatient(final Workbook wb) throws ParsingException {
		// The name and the two dates come from row 13 of "Angaben". The measurements and the
		// "other" lines come from column 14 of "Patientenangaben". The sex comes from the ATHINA
		// sheet. No allergies are read; null is passed for them.
		try {
			final Sheet sheetAngaben = wb.getSheet(SHEET_ANGABEN);
			final Sheet sheetATHINA = wb.getSheet(SHEET_ATHINA);
			final Sheet sheetPatient = wb.getSheet(SHEET_PAT_ANGABEN);
			final Row rowPatientName = sheetAngaben.getRow(13);
			final String nachname = formatter.formatCellValue(rowPatientName.getCell(1));
			final String vorname = formatter.formatCellValue(rowPatientName.getCell(2));
			final Date dateBirth = getDate(rowPatientName.getCell(3));
			final Date dateCreated = getDate(rowPatientName.getCell(5));
			final String gewicht = formatter.formatCellValue(sheetPatient.getRow(30).getCell(14));
			final String groesse = formatter.formatCellValue(sheetPatient.getRow(31).getCell(14));
			final String kreatinin = formatter.formatCellValue(sheetPatient.getRow(34).getCell(14));
			// Joins the three "other" lines with newlines and skips empty ones. For example "a",
			// "", "c" becomes "a\nc".
			final String sonstiges = joinStrings("\n",
					formatter.formatCellValue(sheetPatient.getRow(35).getCell(14)),
					formatter.formatCellValue(sheetPatient.getRow(36).getCell(14)),
					formatter.formatCellValue(sheetPatient.getRow(37).getCell(14)));
			// getStringCellValue requires a text cell; a numeric value here fails and is wrapped
			// with code 3.
			final String geschlecht = sheetATHINA.getRow(5).getCell(6).getStringCellValue();

			return new Patient(vorname, nachname, geschlecht, dateBirth, dateCreated, gewicht, groesse, kreatinin, null, sonstiges);
		} catch (final ParsingException e) {
			throw e;
		} catch (final Exception e) {
			throw new ParsingException(3, Localization.errorImportExcelInvalidPatient, e);
		}
	}

	/**
	 * Also blanks rows 32 and 33 of column 14, which are neither read nor written in this class.
	 */
	protected void clearPatient(final Workbook wb) {
		final Sheet sheetAngaben = wb.getSheet(SHEET_ANGABEN);
		final Sheet sheetATHINA = wb.getSheet(SHEET_ATHINA);
		final Sheet sheetPatient = wb.getSheet(SHEET_PAT_ANGABEN);
		final Row rowPatientName = sheetAngaben.getRow(13);
		rowPatientName.getCell(1).setBlank();
		rowPatientName.getCell(2).setBlank();
		rowPatientName.getCell(3).setBlank();
		rowPatientName.getCell(5).setBlank();
		sheetPatient.getRow(30).getCell(14).setBlank();
		sheetPatient.getRow(31).getCell(14).setBlank();
		sheetPatient.getRow(32).getCell(14).setBlank();
		sheetPatient.getRow(33).getCell(14).setBlank();
		sheetPatient.getRow(34).getCell(14).setBlank();
		sheetPatient.getRow(35).getCell(14).setBlank();
		sheetPatient.getRow(36).getCell(14).setBlank();
		sheetPatient.getRow(37).getCell(14).setBlank();
		sheetATHINA.getRow(5).getCell(6).setBlank();
	}

	protected void writePatient(final Workbook wb, final Patient pat) {
		final Sheet sheetAngaben = wb.getSheet(SHEET_ANGABEN);
		final Sheet sheetATHINA = wb.getSheet(SHEET_ATHINA);
		final Sheet sheetPatient = wb.getSheet(SHEET_PAT_ANGABEN);
		final Row rowPatientName = sheetAngaben.getRow(13);
		rowPatientName.getCell(1).setCellValue(pat.getNachname());
		rowPatientName.getCell(2).setCellValue(pat.getVorname());
		// setCellValue with a Date stores it as a numeric date cell, and getDate reads that back
		// through its numeric branch.
		rowPatientName.getCell(3).setCellValue(pat.getDateBirth());
		rowPatientName.getCell(5).setCellValue(pat.getDateCreated());
		sheetPatient.getRow(30).getCell(14).setCellValue(pat.getGewicht());
		sheetPatient.getRow(31).getCell(14).setCellValue(pat.getGroesse());
		sheetPatient.getRow(34).getCell(14).setCellValue(pat.getKreatinin());

		{
			String sonstiges = pat.getSonstiges();
			if(pat.getAllergien() != null && !pat.getAllergien().trim().isEmpty()) {
				sonstiges += "\n" + Localization.allergien + pat.getAllergien();
			}
			final String[] sonstSplit = sonstiges.split("\n");
			sheetPatient.getRow(35).getCell(14).setCellValue(sonstSplit[0]);
			if(sonstSplit.length > 1) {
				sheetPatient.getRow(36).getCell(14).setCellValue(sonstSplit[1]);
			}
			if(sonstSplit.length > 2) {
				sheetPatient.getRow(37).getCell(14).setCellValue(joinStrings("; ", Arrays.copyOfRange(sonstSplit, 2, sonstSplit.length)));
			}
		}
		sheetATHINA.getRow(5).getCell(6).setCellValue(pat.getGeschlecht());
	}

	/**
	 * Columns 4 to 21 inclusive, which covers the 14 medication columns and four more after them.
	 */
	protected boolean isAthinaRowEmpty(final Row row) {
		return isRowEmpty(row, 4, 22);
	}

	/**
	 * The range is half-open: fromCol is included and toColExcl is not. A cell counts as filled
	 * only if it exists, is not BLANK and formats to non-empty text.
	 */
	protected boolean isRowEmpty(final Row row, final int fromCol, final int toColExcl) {
		for(int i = fromCol; i < toColExcl; i++) {
			final Cell cell = row.getCell(i);
			// Missing cells count as empty
			if(cell != null && cell.getCellType() != CellType.BLANK && !"".equals(formatter.formatCellValue(cell))) {
				return false;
			}
		}
		return true;
	}

	protected void clearGeneratedPlan(final Workbook wb) {
		// Starting at row 9, clears columns 0 to 11 of each row until it finds a row whose columns
		// 1 to 11 are empty. It also stops once row 28 has been cleared, when rowIndex reaches 29,
		// so at most 20 rows are cleared. A missing sheet returns quietly. Any other failure is
		// printed and swallowed, so writing the plan goes on.
		try {
			final Sheet sheet = wb.getSheet(SHEET_BMP);
			if(sheet == null) {
				return;
			}
			int rowIndex = START_ROW_MEDS_BMP;
			Row row;
			while(!isRowEmpty((row = sheet.getRow(rowIndex)), 1, 12)) {
				for(int i = 0; i < 12; i++) {
					final Cell cell = row.getCell(i);
					if(cell != null) {
						cell.setBlank();
					}
				}
				rowIndex++;
				if(rowIndex > 28) {
					return;
				}
			}
		} catch (final Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Null and empty strings are dropped before joining, so no separators are doubled. For example
	 * ("; ", "a", null, "b") gives "a; b".
	 */
	protected String joinStrings(final String seperator, final String... strings) {
		final List<String> strList = new ArrayList<>();
		for (final String string : strings) {
			if(string != null && string.length() > 0) {
				strList.add(string);
			}
		}
		return StringUtil.join(strList.toArray(new String[0]), seperator);
	}

	/**
	 * A numeric cell is converted from its date serial. A text cell is parsed as day.month.year;
	 * parse may stop before the end of the text, so trailing characters after a valid date are
	 * ignored. Text that does not parse becomes an InvalidCellException with code 19. Every other
	 * cell type, including blank, gives null.
	 */
	protected Date getDate(final Cell cell) throws ParsingException {
		if(cell.getCellType() == CellType.NUMERIC) {
			return cell.getDateCellValue();
		} else if (cell.getCellType() == CellType.STRING) {
			try {
				return dateFormat.parse(cell.getStringCellValue());
			} catch (final ParseException e) {
				throw new InvalidCellException(19, e, cell);
			}
		}
		return null;
	}

	/**
	 * Only numeric cells give a value; text such as "12" gives null.
	 */
	protected Double getDouble(final Cell cell) {
		if(cell.getCellType() == CellType.NUMERIC) {
			return cell.getNumericCellValue();
		}
		return null;
	}

	/**
	 * intValue truncates toward zero, so a cell holding 12.9 gives 12.
	 */
	protected Integer getInteger(final Cell cell) {
		final Double value = getDouble(cell);
		if(value == null) {
			return null;
		} else {
			return value.intValue();
		}
	}
}
