/*
 * ParsingException subtype that keeps the spreadsheet Cell where parsing failed, next to the error
 * code handled by the superclass. Constructors given no message build one from the cell, so
 * callers can pass just a code and the cell.
 */
package de.obledor.wi.athina.exception;

import de.obledor.wi.athina.loc.Localization;

import org.apache.poi.ss.usermodel.Cell;

public class InvalidCellException extends ParsingException
{
	private static final long serialVersionUID = 6298117272382323287L;

	private final Cell cell;
	
	public InvalidCellException(int errorCode, Cell cell)
	{
		super(errorCode, generateErrorMessage(cell));
		
		this.cell = cell;
	}
	
	public InvalidCellException(int errorCode, String message, Cell cell)
	{
		super(errorCode, message);
		
		this.cell = cell;
	}
	
	public InvalidCellException(int errorCode, Throwable t, Cell cell)
	{
		super(errorCode, generateErrorMessage(cell), t);
		
		this.cell = cell;
	}
	
	public InvalidCellException(int errorCode, String message, Throwable t, Cell cell)
	{
		super(errorCode, message, t);
		
		this.cell = cell;
	}
	
	public Cell getCell()
	{
		return cell;
	}
	
	/**
	 * Fills the localized text: %CELL% becomes the A1-style address such as C12, and %SHEET%
	 * becomes the sheet name in double quotes; cell must be non-null because both its address and
	 * its sheet are read.
	 */
	private static String generateErrorMessage(Cell cell)
	{
		return Localization.errorImportExcelInvalidCell
			.replace("%CELL%", cell.getAddress().formatAsString())
			.replace("%SHEET%", "\"" + cell.getSheet().getSheetName() + "\"");
	}
}
