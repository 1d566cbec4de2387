package de.obledor.wi.athina;

import de.obledor.wi.athina.crypt.PAppXCrypt;
import de.obledor.wi.athina.data.Medikationsplan;
import de.obledor.wi.athina.exception.CryptionException;
import de.obledor.wi.athina.exception.ParsingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * simple test cases for parsing and writing files
 */
public class TestMain
{

	/**
	 * Errors are only printed, so the caller cannot tell whether the conversion worked.
	 */
	public static void importFromAthinaToXls(String strAthinaFile, String strXlsFile)
	{
		// The workbook is read from a stream, so the result is written to a new file and the
		// original stays as it is.
		try(FileInputStream fis = new FileInputStream(strXlsFile); Workbook wb = WorkbookFactory.create(fis);)
		{

			PAppX pappx = new PAppX();
			Athina4_1d athina = new Athina4_1d();

			Medikationsplan plan = pappx.parsePlan(new File(strAthinaFile));
			athina.writeMedikationsplan(wb, plan, false);

			// The output is "_" + the file name, in the folder of the sheet
			File fXls = new File(strXlsFile);
			File fOut = new File(fXls.getParentFile(), "_" + fXls.getName()); //$NON-NLS-1$

			try(FileOutputStream fos = new FileOutputStream(fOut))
			{
				wb.write(fos);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void exportFromXlsToAthina(String strXlsFile, String strAthinaFile)
	{
		try(Workbook wb = WorkbookFactory.create(new File(strXlsFile));)
		{
			Athina4_1d athina = new Athina4_1d();
			PAppX pappx = new PAppX();

			Medikationsplan plan = athina.parseMedikationsplan(wb);
			// This time is not written, because serializing the author always uses the current
			// time.
			plan.getAuthor().exportTime = new Date();

			String str = pappx.serializeString(plan);
			// str is null if serializing failed, which throws here, before the file is opened, and
			// ends up in the catch block.
			byte[] data = str.getBytes(StandardCharsets.UTF_8);

			File fOut = new File(strAthinaFile);
			try(FileOutputStream fos = new FileOutputStream(fOut))
			{
				fos.write(data);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws ParsingException, CryptionException, IOException
	{
		PAppX pappx = new PAppX();
		PAppXCrypt pappxCrypt = new PAppXCrypt("test");
	}

	private static void testGUI()
	{
		try
		{
			// Set System L&F
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e)
		{
			e.printStackTrace();
		}

		JFileChooser choose = new JFileChooser();
		choose.setCurrentDirectory(new File(".")); //$NON-NLS-1$
		choose.showOpenDialog(null);
	}

	/**
	 * returns whether an Athina row has any data at all
	 */
	private static boolean isAthinaRowEmpty(Row row)
	{
		// Looks at cells 4 through 21; getCell returns null for a cell that was never created,
		// which would throw here.
		for(int i = 4; i < 22; i++)
		{
			Cell cell = row.getCell(i);
			if(cell.getCellType() != CellType.BLANK) return false;
		}
		return true;
	}
}
