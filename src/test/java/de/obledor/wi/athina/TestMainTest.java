/*
 * Drives TestMain's two file-path entry points on copies inside a JUnit temp directory: a filled
 * sheet is exported to a plan file, that plan is imported back into the sheet, and both results
 * are read through DataIO.
 */
package de.obledor.wi.athina;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.obledor.wi.athina.data.Medikament;
import de.obledor.wi.athina.data.Medikationsplan;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TestMainTest
{
	@Test
	void exportAndImportThroughTestMain(@TempDir File dir) throws Exception
	{
		File sheet = new File(dir, "Bogen.xls");
		File plan = new File(dir, "plan.pappx");
		// The filled temp sheet from DataIOTest is copied under a fixed name, since the import's
		// output name is derived from the sheet's name.
		Files.copy(DataIOTest.importInto(DataIOTest.FORM_4_1D).toPath(), sheet.toPath(), StandardCopyOption.REPLACE_EXISTING);

		TestMain.exportFromXlsToAthina(sheet.getPath(), plan.getPath());
		Medikationsplan exported = new DataIO().readPlanPAPPX(plan);
		assertEquals("Mustermann", exported.getPatient().getNachname());
		assertEquals(2, exported.getMedEntryList().size());

		// importFromAthinaToXls writes "_" + the sheet's name beside the sheet
		TestMain.importFromAthinaToXls(plan.getPath(), sheet.getPath());
		Medikationsplan imported = new DataIO().readPlanXLS(new File(dir, "_Bogen.xls"));
		assertEquals(exported.getPatient().getSonstiges(), imported.getPatient().getSonstiges());
		assertEquals("Ibuprofen 400", ((Medikament) imported.getMedEntryList().get(1)).getArzneimittel());

		// main with no arguments is only run; the test passes if it does not throw.
		TestMain.main(new String[0]);
	}

	@Test
	void importIntoA4_1dSheetSavedAsXlsx(@TempDir File dir) throws Exception
	{
		File sheet = new File(dir, "Bogen.xlsx");
		// A 4.1d form saved as .xlsx must still be accepted, and the output keeps the .xlsx
		// ending, as "_Bogen.xlsx".
		Files.copy(new File("src/test/resources/Patientenbogen-4.1d.xlsx").toPath(), sheet.toPath());

		TestMain.importFromAthinaToXls(DataIOTest.PLAN.getPath(), sheet.getPath());
		assertEquals("Mustermann", new DataIO().readPlanXLS(new File(dir, "_Bogen.xlsx")).getPatient().getNachname());
	}
}
