/*
 * Reads and writes a medication plan form in an Excel workbook. Medication rows gain two text
 * columns, 18 and 19, on top of the inherited layout. Patient fields sit in fixed cells of the
 * patient sheet, and the sex sits in the main sheet. Pharmacy data sits on its own sheet. For
 * patient and author, the clear, write and parse methods address the same cells, so moving a cell
 * means changing all three. Parse failures become a ParsingException with a code per group: 1 for
 * medication, 2 for author and 3 for patient.
 */
package de.obledor.wi.athina;

import de.obledor.wi.athina.data.Author;
import de.obledor.wi.athina.data.Medikament;
import de.obledor.wi.athina.data.Patient;
import de.obledor.wi.athina.exception.ParsingException;
import de.obledor.wi.athina.loc.Localization;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class Athina5_0 extends Athina4_1d {

	protected static final String SHEET_APOTHEKE = "Apothekendaten";
	/**
	 * Prints at most two decimals and drops trailing zeros, so 72.5 gives "72.5" and 180.0 gives
	 * "180".
	 */
	protected static final DecimalFormat formatDecimalSimple = new DecimalFormat("0.##");
	/**
	 * Heights above this are taken as centimetres when writing, and heights below it as metres
	 * when reading.
	 */
	protected static final double THRESHOLD_HUMAN_MINIMUM_SIZE_CM = 10.;
	
	
	protected Medikament parseMedication(Row row) throws ParsingException {
		try {
			// Every exception in this block is wrapped with code 1, including a ParsingException
			// from the superclass or a missing cell. A null result skips the extra columns.
			Medikament med = super.parseMedication(row);
			if(med != null) {
				// POI's getStringCellValue throws on a numeric cell, so a number in either column
				// makes the whole row fail to parse.
				String abweichungen = row.getCell(18).getStringCellValue();
				med.setAbweichungen(abweichungen);
				
				String bemerkungen = row.getCell(19).getStringCellValue();
				med.setBemerkungen(bemerkungen);
			}
			return med;
		} catch(Exception e) {
			throw new ParsingException(1, Localization.errorImportExcelInvalidMedication, e);
		}
	}
	
	protected void writeMedicationAthina(Row row, Medikament med) {
		super.writeMedicationAthina(row, med);
		row.getCell(18).setCellValue(med.getAbweichungen());
		row.getCell(19).setCellValue(med.getBemerkungen());
	}

	protected void clearMedicationAthina(Row row) {
		
		// Blanks columns 4 through 19, which covers the two text columns written above. Each of
		// these cells must already exist in the template row.
		for(int col=4; col<20; col++) {
			row.getCell(col).setBlank();
		}
		
	}
	
	protected int getColumnAbgesetzt() {
		return 43;
	}
	
	protected void clearMedicationBmp(Row row) {
		// Do nothing
	}
	
	protected void writeMedicationBmp(Row row, Medikament med) {
		// Do nothing
	}
	
	
	/**
	 * Blanks exactly the cells that writePatient fills, including both lines of the free-text
	 * field.
	 */
	protected void clearPatient(Workbook wb) {
		Sheet sheetATHINA = wb.getSheet(SHEET_ATHINA);
		Sheet sheetPatient = wb.getSheet(SHEET_PAT_ANGABEN);
		
		Row rowPatientName = sheetPatient.getRow(4);
		rowPatientName.getCell(2).setBlank();
		rowPatientName.getCell(4).setBlank();
		rowPatientName.getCell(8).setBlank();
		rowPatientName.getCell(10).setBlank();
		
		sheetPatient.getRow(33).getCell(17).setBlank(); // Gewicht
		sheetPatient.getRow(34).getCell(17).setBlank(); // Größe
		sheetPatient.getRow(37).getCell(17).setBlank(); // Kreatinin
		sheetPatient.getRow(40).getCell(17).setBlank(); // Sonstiges (40/41)
		sheetPatient.getRow(41).getCell(17).setBlank(); // Sonstiges (40/41)
		
		sheetATHINA.getRow(5).getCell(6).setBlank();    // Geschlecht
	}
	
	protected void writePatient(Workbook wb, Patient pat) {
		Sheet sheetATHINA = wb.getSheet(SHEET_ATHINA);
		Sheet sheetPatient = wb.getSheet(SHEET_PAT_ANGABEN);
		
		Row rowPatientName = sheetPatient.getRow(4);
		rowPatientName.getCell(2).setCellValue(pat.getNachname());
		rowPatientName.getCell(4).setCellValue(pat.getVorname());
		rowPatientName.getCell(8).setCellValue(pat.getDateBirth());
		rowPatientName.getCell(10).setCellValue(pat.getDateCreated());
		
		String sizeStr = pat.getGroesse();
		// Numeric text is stored as a number in metres, so "180" exceeds 10 and becomes 1.8, while
		// "1.8" stays 1.8. Text that does not parse is stored unchanged as text.
		try {
			double size = Double.parseDouble(sizeStr);
			if(size > THRESHOLD_HUMAN_MINIMUM_SIZE_CM) {
				size /= 100.;
			}
			sheetPatient.getRow(34).getCell(17).setCellValue(size);
		}catch(NumberFormatException e) {
			sheetPatient.getRow(34).getCell(17).setCellValue(sizeStr);
		}
		
		String weightStr = pat.getGewicht();
		try {
			double weight = Double.parseDouble(weightStr);
			sheetPatient.getRow(33).getCell(17).setCellValue(weight);
		}catch(NumberFormatException e) {
			sheetPatient.getRow(33).getCell(17).setCellValue(weightStr);
		}
		
		sheetPatient.getRow(37).getCell(17).setCellValue(pat.getKreatinin());

		String sonstiges = pat.getSonstiges();
		// Allergies are appended to the free text as an extra line, so sonstiges must not be null
		// here.
		if(pat.getAllergien() != null && !pat.getAllergien().trim().isEmpty()) {
			if(!sonstiges.isEmpty()) {
				sonstiges += "\n";
			}
			sonstiges += Localization.allergien + pat.getAllergien();
		}
		
		// The first line goes to row 40 and every further line is joined into row 41. For example,
		// "a\nb\nc" puts "a" in row 40 and "b; c" in row 41.
		String[] sonstSplit = sonstiges.split("\n");
		sheetPatient.getRow(40).getCell(17).setCellValue(sonstSplit[0]); // Sonstiges (40/41)
		if(sonstSplit.length > 1) {
			sheetPatient.getRow(41).getCell(17).setCellValue(joinStrings("; ", Arrays.copyOfRange(sonstSplit, 1, sonstSplit.length)));
		}
		
		sheetATHINA.getRow(5).getCell(6).setCellValue(pat.getGeschlecht());
	}
	
	protected Patient parsePatient(Workbook wb) throws ParsingException {
		try {
			Sheet sheetATHINA = wb.getSheet(SHEET_ATHINA);
			Sheet sheetPatient = wb.getSheet(SHEET_PAT_ANGABEN);
			
			Row rowPatientName = sheetPatient.getRow(4);
			// The formatter returns the cell as displayed text rather than its raw value.
			String nachname = formatter.formatCellValue(rowPatientName.getCell(2));
			String vorname = formatter.formatCellValue(rowPatientName.getCell(4));
			Date dateBirth = getDate(rowPatientName.getCell(8));
			Date dateCreated = getDate(rowPatientName.getCell(10));
			
			String gewicht;
			try {
				// Reading a number from a text cell throws, in which case the formatted cell text
				// is used instead. A blank cell reads as 0, so it gives the empty text.
				Cell cellGewicht = sheetPatient.getRow(33).getCell(17);
				double gewichtRaw = cellGewicht.getNumericCellValue();
				gewicht = cellGewicht.getCellType() == CellType.BLANK ? "" : formatDecimalSimple.format(gewichtRaw);
			}catch(Throwable e) {
				gewicht = formatter.formatCellValue(sheetPatient.getRow(33).getCell(17));
			}
			
			String groesse;
			try {
				Cell cellGroesse = sheetPatient.getRow(34).getCell(17);
				double groesseRaw = cellGroesse.getNumericCellValue();
				// Mirrors the write step, so 1.8 becomes 180 and gives "180", while 175 stays
				// "175".
				if(groesseRaw < THRESHOLD_HUMAN_MINIMUM_SIZE_CM) {
					groesseRaw *= 100.;
				}
				// A blank cell reads as 0, so it gives the empty text.
				groesse = cellGroesse.getCellType() == CellType.BLANK ? "" : formatDecimalSimple.format(groesseRaw);
			}catch(Throwable e) {
				groesse = formatter.formatCellValue(sheetPatient.getRow(34).getCell(17));
			}
			
			String kreatinin = formatter.formatCellValue(sheetPatient.getRow(37).getCell(17));
			// Joins the two free-text rows with a newline, which undoes the split done in
			// writePatient only up to its "; " joining.
			String sonstiges = joinStrings("\n", 
					formatter.formatCellValue(sheetPatient.getRow(40).getCell(17)),   		   // Sonstiges (40/41)
					formatter.formatCellValue(sheetPatient.getRow(41).getCell(17)));           // Sonstiges (40/41)
			// A non-text sex cell throws and ends up as code 3.
			String geschlecht = sheetATHINA.getRow(5).getCell(6).getStringCellValue();
			
			// Allergies are passed as null because writePatient folds them into sonstiges, so they
			// come back inside that text.
			return new Patient(vorname, nachname, geschlecht, dateBirth, 
					dateCreated, gewicht, groesse, kreatinin,
					null, sonstiges);
		}catch(ParsingException e) {
			// A ParsingException, for instance from getDate, passes through with its own code
			// instead of being turned into code 3.
			throw e;
		} catch(Exception e) {
			throw new ParsingException(3, Localization.errorImportExcelInvalidPatient, e);
		}
	}

	
	
	/**
	 * Rows 3 through 8 of column 2 on the pharmacy sheet are the same cells that writeAuthor and
	 * parseAuthor use.
	 */
	protected void clearAuthor(Workbook wb) {
		Sheet sheetAngaben = wb.getSheet(SHEET_APOTHEKE);
		sheetAngaben.getRow(3).getCell(2).setBlank();
		sheetAngaben.getRow(4).getCell(2).setBlank();
		sheetAngaben.getRow(5).getCell(2).setBlank();
		sheetAngaben.getRow(6).getCell(2).setBlank();
		sheetAngaben.getRow(7).getCell(2).setBlank();
		sheetAngaben.getRow(8).getCell(2).setBlank();
	}
	
	protected void writeAuthor(Workbook wb, Author author) {
		Sheet sheetAngaben = wb.getSheet(SHEET_APOTHEKE);
		sheetAngaben.getRow(3).getCell(2).setCellValue(author.getName());
		sheetAngaben.getRow(4).getCell(2).setCellValue(author.getPlz());
		sheetAngaben.getRow(5).getCell(2).setCellValue(author.getStadt());
		sheetAngaben.getRow(6).getCell(2).setCellValue(author.getStrasse());
		sheetAngaben.getRow(7).getCell(2).setCellValue(author.getTel());
		sheetAngaben.getRow(8).getCell(2).setCellValue(author.getEmail());
	}
	
	protected Author parseAuthor(Workbook wb) throws ParsingException {
		try {
			Sheet sheetAngaben = wb.getSheet(SHEET_APOTHEKE);
			// Every field is read as displayed text, so a postcode or phone number stored as a
			// number still comes back as a string.
			String name = formatter.formatCellValue(sheetAngaben.getRow(3).getCell(2));
			String plz = formatter.formatCellValue(sheetAngaben.getRow(4).getCell(2));
			String stadt = formatter.formatCellValue(sheetAngaben.getRow(5).getCell(2));
			String street = formatter.formatCellValue(sheetAngaben.getRow(6).getCell(2));
			String tel = formatter.formatCellValue(sheetAngaben.getRow(7).getCell(2));
			String email = formatter.formatCellValue(sheetAngaben.getRow(8).getCell(2));
			return new Author(name, plz, stadt, street, tel, email, null);
		} catch(Exception e) {
			throw new ParsingException(2, Localization.errorImportExcelInvalidAuthor, e);
		}
	}

	/**
	 * This layout has no generated plan area, so nothing is cleared.
	 */
	protected void clearGeneratedPlan(Workbook wb) {
		// Do nothing
	}

	
	
}
