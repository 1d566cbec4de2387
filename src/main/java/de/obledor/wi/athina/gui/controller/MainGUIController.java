/*
 * Controller for the main window, which converts between plan files (.pappx or .xml) and
 * spreadsheets. Import reads a plan file, asks for a password and retries it as encrypted when the
 * plain read throws InvalidXMLException, writes the plan into a temporary copy of the template
 * chosen in settings, then copies that to a place the user picks. Export reads the selected
 * spreadsheet and writes a plan file, encrypted unless the password is left empty. The last
 * spreadsheet, the last plan-file folder and the template path live in user Preferences, and
 * fileXls holds the spreadsheet that export reads.
 */
package de.obledor.wi.athina.gui.controller;

import de.obledor.wi.athina.Const;
import de.obledor.wi.athina.DataIO;
import de.obledor.wi.athina.Main;
import de.obledor.wi.athina.data.Medikationsplan;
import de.obledor.wi.athina.exception.InvalidXMLException;
import de.obledor.wi.athina.exception.ParsingException;
import de.obledor.wi.athina.gui.GUIUtils;
import de.obledor.wi.athina.gui.SettingsGUI;
import de.obledor.wi.athina.loc.Localization;
import de.obledor.wi.athina.update.Updater;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextInputDialog;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.commons.io.FilenameUtils;

public class MainGUIController implements Initializable
{
	@FXML
	private Parent parent;
	
	@FXML
	private Button btnImport;
	
	@FXML
	private Button btnExport;
	
	@FXML
	private Label labelSelectedExcel;
	
	@FXML
	private Text textVersion;
	
	private File fileXls;
	
	public MainGUIController()
	{
		fileXls = null;
	}
	
	@Override
	public void initialize(URL location, ResourceBundle resources)
	{
		textVersion.setText(Localization.version + Updater.APP_VERSION);
		
		labelSelectedExcel.setText(Localization.labelNoPlanSelected);
		
		// The last spreadsheet is restored only if its stored path still exists; otherwise fileXls
		// stays null and the label keeps the no-selection text.
		Preferences pref = Preferences.userNodeForPackage(Main.class);
		String lastExcelFile = pref.get(Const.KEY_LAST_SELECTED_EXCEL_FILE, null);
		
		if(lastExcelFile != null)
		{
			File file = new File(lastExcelFile);
			
			if(file.exists())
			{
				setSelectedExcelFile(file);
			}
		}
	}
	
	@FXML
	private void clickedSelectExcel()
	{
		FileChooser chooser = new FileChooser();
		chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("ATHINA Patientenbogen", "*.xls", "*.xlsx"));
		
		String prevPappXFolderStr = Preferences.userNodeForPackage(Main.class)
			.get(Const.KEY_LAST_PAPPX_FOLDER, null);
		
		// Initial folder is the current spreadsheet's folder when one is selected, else the last
		// plan-file folder. If a spreadsheet is selected but its folder is gone, the plan-file
		// folder is not tried and the chooser keeps its default.
		if(fileXls != null)
		{
			File currXlsFolder = fileXls.getParentFile();
			if(currXlsFolder.exists() && currXlsFolder.isDirectory())
			{
				chooser.setInitialDirectory(currXlsFolder);
			}
		}
		else if(prevPappXFolderStr != null)
		{
			File prevPappXFolder = new File(prevPappXFolderStr);
			if(prevPappXFolder.exists() && prevPappXFolder.isDirectory())
			{
				chooser.setInitialDirectory(prevPappXFolder);
			}
		}
		
		File file = chooser.showOpenDialog(parent.getScene().getWindow());
		if(file != null)
		{
			setSelectedExcelFile(file);
		}
	}
	
	/**
	 * Stores the choice in the field, in the label and in Preferences, so the next start restores
	 * it, and enables export.
	 */
	private void setSelectedExcelFile(File file)
	{
		fileXls = file;
		labelSelectedExcel.setText(file.getAbsolutePath());
		btnExport.setDisable(file == null);
		
		Preferences.userNodeForPackage(Main.class).put(
			Const.KEY_LAST_SELECTED_EXCEL_FILE, file.getAbsolutePath());
	}
	
	@FXML
	private void clickedImport()
	{
		Preferences pref = Preferences.userNodeForPackage(Main.class);
		String templateFilePath = pref.get(Const.KEY_SELECTED_TEMPLATE_FILE, null);
		File templateFile = null;
		// A template path is required and must still exist. Without one the user is told, the
		// settings window opens and import ends here, so the user has to click import again.
		if(templateFilePath != null && new File(templateFilePath).exists())
		{
			templateFile = new File(templateFilePath);
		}
		else
		{
			showInfo(Localization.selectTemplateFirst_title, Localization.selectTemplateFirst_desc);
			openSettings();
			return;
		}
		
		FileChooser chooserAthina = getAthinaFileChooser();
		File filePAppx = chooserAthina.showOpenDialog(parent.getScene().getWindow());
		
		if(filePAppx != null)
		{
			// The folder is remembered before reading, so even a failed import makes the next
			// chooser open there.
			File folder = filePAppx.getParentFile();
			if(folder != null)
			{
				pref.put(Const.KEY_LAST_PAPPX_FOLDER, folder.getAbsolutePath());
			}
			
			DataIO dataIO = new DataIO();
			
			Medikationsplan mp;
			
			try
			{
				// A plain read comes first; only InvalidXMLException from it leads to the password
				// prompt, and any other ParsingException is shown at once with its code.
				mp = dataIO.readPlanPAPPX(filePAppx);
			}
			catch(InvalidXMLException e)
			{
				// File is probably encrypted
				
				String password = showPasswortInput(
					Localization.encrypted_file,
					Localization.encrypted_file_enter_password);
				
				// Closing or cancelling the dialog yields null and ends import without a message;
				// an empty password is passed on as typed.
				if(password == null)
				{
					// Cancel clicked
					return;
				}
				
				try
				{
					mp = dataIO.readEncryptedPlanPAPPX(filePAppx, password);
				}
				catch(InvalidXMLException e2)
				{
					// Wrong password or no valid ATHINA file; import not possible
					showError(Localization.errorImportPAPPX_title,
						Localization.errorImportPAPPX_desc);
					return;
				}
				catch(ParsingException pe)
				{
					// All other parsing errors
					// with error code and descriptions
					showError(Localization.errorImportPAPPX_title, pe);
					return;
				}
			}
			catch(ParsingException e)
			{
				// All other parsing errors
				// with error code and descriptions
				showError(Localization.errorImportPAPPX_title, e);
				return;
			}
			
			// Fallback (no parsing error handled)
			if(mp == null)
			{
				showError(Localization.errorImportPAPPX_title,
					Localization.errorImportPAPPX_desc);
				return;
			}
			
			// The temp copy and the save filter reuse the template's extension: template.xlsx
			// gives ".xlsx" and "*.xlsx", while a name with no extension gives "." and "*.".
			String excelExtension = FilenameUtils.getExtension(templateFile.getName());
			
			File tmpFile = null;
			
			// This finally deletes the temp file on every exit once it exists, the early returns
			// included; only the copy is passed to writePlanXLS, never the template itself.
			try
			{
				try
				{
					tmpFile = dataIO.copyToTempFile(templateFile, "TempPatientenbogen", "." + excelExtension);
				}
				catch(ParsingException e)
				{
					// All other parsing errors
					// with error code and descriptions
					showError(Localization.errorImportPAPPX_title, e);
					return;
				}
				
				if(tmpFile == null)
				{
					// This case might not even occur
					
					showError(Localization.errorImportPAPPX_title,
						Localization.errorImportPAPPX_desc);
					return;
				}
				
				// A read-only copy is made writable. A false result is turned into
				// SecurityException so that it and a thrown SecurityException both show the same
				// read-only message.
				if(!tmpFile.canWrite())
				{
					try
					{
						if(!tmpFile.setWritable(true))
						{
							throw new SecurityException();
						}
					}
					catch(SecurityException e)
					{
						showError(Localization.errorImportPAPPX_title,
							Localization.errorWritingXLS_readonly);
						
						return;
					}
				}
				
				try
				{
					// writePlanXLS returns a warning text or null; a warning is appended after a
					// blank line below the success text.
					String warning = dataIO.writePlanXLS(mp, tmpFile, false);
					
					// The success message comes before the save dialog; cancelling that dialog
					// saves nothing, and the temp file is still deleted.
					showInfo(Localization.successImportPAPPX_title,
						Localization.successImportPAPPX_desc
						+ (warning == null ? "" : "\n\n" + warning));
				}
				catch(ParsingException e)
				{
					// All other parsing errors
					// with error code and descriptions
					showError(Localization.errorImportPAPPX_title, e);
					return;
				}
				
				FileChooser chooserXls = getFileChooser(
					new FileChooser.ExtensionFilter("ATHINA Patientenbogen", "*." + excelExtension));
				
				// The save filter offers only the template's extension, and the dialog starts in
				// the last plan-file folder.
				File newXlsFile = chooserXls.showSaveDialog(parent.getScene().getWindow());
				if(newXlsFile != null)
				{
					try
					{
						// REPLACE_EXISTING lets the copy overwrite a file the user chose to
						// replace; without it, Files.copy would throw and the save error would be
						// shown.
						Files.copy(
							tmpFile.toPath(),
							newXlsFile.toPath(),
							StandardCopyOption.COPY_ATTRIBUTES,
							StandardCopyOption.REPLACE_EXISTING);
						
						// The new spreadsheet becomes the selected one, so export can read it back
						// without another selection.
						setSelectedExcelFile(newXlsFile);
						
						showInfoExcel(Localization.successSavingNewExcel_title,
							Localization.successSavingNewExcel_desc,
							newXlsFile);
					}
					catch(IOException e)
					{
						showError(Localization.errorImportPAPPX_title, Localization.errorSavingNewPatXls);
					}
				}
			}
			finally
			{
				if(tmpFile != null)
				{
					tmpFile.delete();
				}
			}
		}
	}
	
	@FXML
	private void clickedExport()
	{
		Preferences pref = Preferences.userNodeForPackage(Main.class);
		FileChooser chooser = getAthinaFileChooser();
		File filePAppx = chooser.showSaveDialog(parent.getScene().getWindow());
		
		if(filePAppx != null)
		{
			// As in import, the folder is remembered before the password prompt and the read.
			File folder = filePAppx.getParentFile();
			if(folder != null)
			{
				pref.put(Const.KEY_LAST_PAPPX_FOLDER, folder.getAbsolutePath());
			}
			
			// Cancelling aborts the export; an empty string means the plan file is written
			// unencrypted.
			String password = showPasswortInput(
				Localization.ask_set_pass_title,
				Localization.ask_set_pass_desc);
			
			if(password == null)
			{
				return;
			}
			
			DataIO dataIO = new DataIO();
			
			Medikationsplan mp;
			
			try
			{
				mp = dataIO.readPlanXLS(fileXls);
			}
			catch(ParsingException e)
			{
				// Error while parsing Excel file
				// with error code and description
				showError(Localization.errorExportPAPPX_title, e);
				return;
			}
			
			// The chain picks the writer: "" goes to exportPlanPAPPX, and anything else, even a
			// single space, goes to exportEncryptedPAPPX. Because && short-circuits, no writer
			// runs when mp is null, and a writer returning false also ends in the generic error.
			if(mp != null && "".equals(password)
				&& dataIO.exportPlanPAPPX(mp, filePAppx))
			{
				showInfo(Localization.successExportPAPPX_title, Localization.successExportPAPPX_desc);
			}
			else if(mp != null && !"".equals(password)
				&& dataIO.exportEncryptedPAPPX(mp, filePAppx, password))
			{
				showInfo(Localization.successExportPAPPX_title, Localization.successExportEncrPAPPX_desc);
			}
			else
			{
				// Reasons for an invalid mp:
				// * Data in Excel file is invalid
				// * No data in Excel file
				// * Unknown error
				showError(
					Localization.errorExportPAPPX_title,
					Localization.errorExportPAPPX_desc);
			}
		}
	}
	
	@FXML
	private void clickedSettings()
	{
		openSettings();
	}
	
	private void openSettings()
	{
		try
		{
			// Any failure to open the settings window is printed to standard error and not shown
			// to the user.
			SettingsGUI.show((Stage)parent.getScene().getWindow());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@FXML
	private void clickedALC()
	{
		// java.awt.Desktop blocks for good when called on the JavaFX thread under GTK, so it runs
		// on a thread of its own.
		new Thread(() -> {
			try
			{
				// A failure to open the browser is only printed, not shown.
				Desktop.getDesktop().browse(new URI("https://www.project-site.example/lc/"));
			}
			catch(IOException | URISyntaxException e)
			{
				e.printStackTrace();
			}
		}).start();
	}
	
	private FileChooser getAthinaFileChooser()
	{
		// One filter accepts both .pappx and .xml, so plan files stored as plain XML can be picked
		// too.
		return getFileChooser(new FileChooser.ExtensionFilter("ATHINA-Datei", asList("*.pappx", "*.xml")));
	}
	
	/**
	 * Every chooser built here, for opening and for saving, including the spreadsheet save in
	 * import, starts in the last plan-file folder when that still exists as a directory.
	 */
	private FileChooser getFileChooser(FileChooser.ExtensionFilter extFilter)
	{
		Preferences pref = Preferences.userNodeForPackage(Main.class);
		
		FileChooser chooser = new FileChooser();
		chooser.getExtensionFilters().add(extFilter);
		
		String prevFolderStr = pref.get(Const.KEY_LAST_PAPPX_FOLDER, null);
		if(prevFolderStr != null)
		{
			File prevFolder = new File(prevFolderStr);
			if(prevFolder.exists() && prevFolder.isDirectory())
			{
				chooser.setInitialDirectory(prevFolder);
			}
		}
		
		return chooser;
	}
	
	/**
	 * Returns the typed text, which may be empty, or null when the dialog is closed without
	 * confirming.
	 */
	private String showPasswortInput(String title, String desc)
	{
		TextInputDialog dialog = new TextInputDialog();
		dialog.setTitle(title);
		dialog.setHeaderText(desc);
		dialog.setContentText(Localization.password + ":");
		
		return dialog.showAndWait().orElse(null);
	}
	
	private void showInfo(String title, String desc)
	{
		Alert alert = new Alert(Alert.AlertType.INFORMATION);
		alert.setTitle(title);
		alert.setHeaderText(null);
		alert.setContentText(desc);
		// The alert is owned by the main window and blocks until it is dismissed.
		alert.initOwner(parent.getScene().getWindow());
		
		alert.showAndWait();
	}
	
	/**
	 * OK and FINISH are relabelled as open and close buttons. Only OK opens the file with the
	 * system's default application; a failure to open it is shown as an error.
	 */
	private void showInfoExcel(String title, String desc, File excelFile)
	{
		Alert alert = new Alert(Alert.AlertType.INFORMATION);
		alert.setTitle(title);
		alert.setHeaderText(null);
		alert.setContentText(desc);
		alert.getButtonTypes().clear();
		alert.getButtonTypes().add(ButtonType.OK);
		alert.getButtonTypes().add(ButtonType.FINISH);
		((Button)alert.getDialogPane().lookupButton(ButtonType.OK)).setText(Localization.openExcel);
		((Button)alert.getDialogPane().lookupButton(ButtonType.FINISH)).setText(Localization.close);
		alert.initOwner(parent.getScene().getWindow());
		
		alert.showAndWait().ifPresent(res -> {
			
			if(res == ButtonType.OK)
			{
				// The open runs off the JavaFX thread for the same reason as in clickedALC, and
				// the error comes back through Platform.runLater because JavaFX dialogs must be
				// built on that thread.
				new Thread(() -> {
					try
					{
						Desktop.getDesktop().open(excelFile);
					}
					catch(IOException e)
					{
						Platform.runLater(() -> showError(Localization.openExcel, "Der Patientenbogen konnte nicht geöffnet werden."));
					}
				}).start();
			}
		});
	}
	
	private void showError(String title, String desc)
	{
		GUIUtils.showError(title, desc, parent.getScene().getWindow());
	}
	
	private void showError(String title, ParsingException except)
	{
		// Appends the error code in hexadecimal: code 26 shows as "0x1a", and -1 as "0xffffffff".
		showError(title, except.getMessage() + "\n\nFehlercode: 0x" + Integer.toHexString(except.getErrorCode()));
	}
	
	/**
	 * Wraps the varargs in a fixed-size list for the List-taking ExtensionFilter constructor.
	 */
	private List<String> asList(String... strings)
	{
		return Arrays.asList(strings);
	}
}
