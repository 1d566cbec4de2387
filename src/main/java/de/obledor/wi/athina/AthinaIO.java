package de.obledor.wi.athina;

import de.obledor.wi.athina.data.Medikationsplan;
import de.obledor.wi.athina.exception.ParsingException;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Reads and writes a medication plan for one version of the Excel form.
 */
public interface AthinaIO {
	public abstract Medikationsplan parseMedikationsplan(Workbook wb) throws ParsingException;

	/**
	 * writeAuthor selects whether the pharmacy data is written as well. Returns a warning for the
	 * user, such as entries that did not fit on the form, or null.
	 */
	public abstract String writeMedikationsplan(Workbook wb, Medikationsplan mp, boolean writeAuthor);
}
