/*
 * String keys naming the last selected Excel file, PAPPX folder and template.
 */
package de.obledor.wi.athina;

public class Const {
	public static String KEY_LAST_SELECTED_EXCEL_FILE = "lastExcelFile";
	public static String KEY_LAST_PAPPX_FOLDER = "lastPAPPXFolder";
	public static String KEY_SELECTED_TEMPLATE_FILE = "selectedTemplateExcelFile";
}
