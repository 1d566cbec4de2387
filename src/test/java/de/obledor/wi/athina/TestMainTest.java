package de.obledor.wi.athina;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.obledor.wi.athina.data.Medikament;
import de.obledor.wi.athina.data.Medikationsplan;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;

class TestMainTest
{
	@Test
	void exportAndImportThroughTestMain() throws Exception
	{
		// importFromAthinaToXls writes to "_" + the sheet's path, so the sheet lies in the working folder
		File sheet = new File("TestMainTest-Bogen.xls");
		File plan = File.createTempFile("plan", ".pappx");
		File result = new File("_" + sheet.getPath());
		try
		{
			Files.copy(DataIOTest.importInto(DataIOTest.FORM_4_1D).toPath(), sheet.toPath(), StandardCopyOption.REPLACE_EXISTING);

			TestMain.exportFromXlsToAthina(sheet.getPath(), plan.getPath());
			Medikationsplan exported = new DataIO().readPlanPAPPX(plan);
			assertEquals("Mustermann", exported.getPatient().getNachname());
			assertEquals(2, exported.getMedEntryList().size());

			TestMain.importFromAthinaToXls(plan.getPath(), sheet.getPath());
			Medikationsplan imported = new DataIO().readPlanXLS(result);
			assertEquals(exported.getPatient().getSonstiges(), imported.getPatient().getSonstiges());
			assertEquals("Ibuprofen 400", ((Medikament) imported.getMedEntryList().get(1)).getArzneimittel());

			TestMain.main(new String[0]);
		}
		finally
		{
			sheet.delete();
			plan.delete();
			result.delete();
		}
	}
}
