/*
 * Controller for the settings window, where the user picks the template spreadsheet that import
 * copies and fills, opens that template, and checks for updates. A newly chosen template is held
 * in fileTemplateXls and written to Preferences only on Save; Cancel closes the window and leaves
 * the stored path unchanged.
 */
package de.obledor.wi.athina.gui.controller;

import de.obledor.wi.athina.Const;
import de.obledor.wi.athina.Main;
import de.obledor.wi.athina.gui.GUIUtils;
import de.obledor.wi.athina.loc.Localization;
import de.obledor.wi.athina.update.Updater;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URL;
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
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class SettingsGUIController implements Initializable
{
	@FXML
	private Parent parent;
	
	@FXML
	private Label labelSelectedTemplate;
	
	@FXML
	private Button btnOpenTemplate;
	
	@FXML
	private Button btnCheckUpdate;
	
	/**
	 * Template shown in this window; it can differ from the stored preference until Save is
	 * clicked.
	 */
	private File fileTemplateXls = null;
	
	@Override
	public void initialize(URL location, ResourceBundle resources)
	{
		labelSelectedTemplate.setText(Localization.labelNoPlanSelected);
		
		Preferences pref = Preferences.userNodeForPackage(Main.class);
		// Only a stored path that still exists is restored; otherwise fileTemplateXls stays null
		// and the no-selection label remains.
		String lastExcelFile = pref.get(Const.KEY_SELECTED_TEMPLATE_FILE, null);
		
		if(lastExcelFile != null)
		{
			File file = new File(lastExcelFile);
			
			if(file.exists())
			{
				setSelectedTemplateFile(file);
			}
		}
	}
	
	/**
	 * Updates the field and label and enables the open button; nothing is persisted here.
	 */
	private void setSelectedTemplateFile(File file)
	{
		fileTemplateXls = file;
		labelSelectedTemplate.setText(file.getAbsolutePath());
		btnOpenTemplate.setDisable(file == null);
	}
	
	@FXML
	private void clickedChangeTemplate()
	{
		FileChooser chooser = new FileChooser();
		chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("ATHINA Patientenbogen", "*.xls", "*.xlsx"));
		
		// Try to open the previously selected folder
		if(fileTemplateXls != null && fileTemplateXls.exists())
		{
			File folder = fileTemplateXls.getParentFile();
			
			if(folder != null && folder.exists() && folder.isDirectory())
			{
				chooser.setInitialDirectory(folder);
			}
		}
		
		File file = chooser.showOpenDialog(parent.getScene().getWindow());
		
		if(file != null)
		{
			setSelectedTemplateFile(file);
		}
	}
	
	@FXML
	private void clickedOpenTemplate()
	{
		// Not on the JavaFX thread, where java.awt.Desktop blocks under GTK
		new Thread(() -> {
			try
			{
				Desktop.getDesktop().open(fileTemplateXls);
			}
			catch(IOException e)
			{
				// The error alert is built back on the JavaFX thread through Platform.runLater.
				Platform.runLater(() -> GUIUtils.showError("Vorlage öffnen",
					"Die Vorlage konnte nicht geöffnet werden.", parent.getScene().getWindow()));
			}
		}).start();
	}
	
	@FXML
	private void clickedCheckUpdate()
	{
		Stage stage = (Stage) parent.getScene().getWindow();
		Updater updater = new Updater();
		
		// The button stays disabled while the check runs, which blocks repeated checks, and is
		// re-enabled on the JavaFX thread when a result arrives, whichever it is.
		btnCheckUpdate.setDisable(true);
		
		// Unlike the startup check, an up-to-date result here shows a modal confirmation with the
		// current version instead of calling postponeUpdate.
		updater.checkUpdate(true).thenAccept(info -> {
			
			Platform.runLater(() -> btnCheckUpdate.setDisable(false));
			
			if(!info.isUpToDate())
			{
				// Show user an update prompt
				
				Platform.runLater(() -> updater.showAskUpdateAlert(stage, info));
			}
			else
			{
				Platform.runLater(() -> {
					// Up to date
					
					Alert alert = new Alert(Alert.AlertType.NONE);
					alert.initOwner(stage);
					alert.initModality(Modality.APPLICATION_MODAL);
					alert.setTitle(Localization.versionInfo);
					// %VERSION% in the localized text is replaced by the current version the
					// updater reports.
					alert.setContentText(Localization.noUpdateAvailable.replace("%VERSION%", info.getCurrentVersion()));
					alert.getButtonTypes().clear();
					alert.getButtonTypes().add(ButtonType.OK);
					
					alert.showAndWait();
				});
			}
		});
	}
	
	@FXML
	private void clickedSave()
	{
		Preferences pref = Preferences.userNodeForPackage(Main.class);
		// With no template selected nothing is written, so an earlier stored path survives.
		if(fileTemplateXls != null)
		{
			pref.put(Const.KEY_SELECTED_TEMPLATE_FILE, fileTemplateXls.getAbsolutePath());
		}
		
		Stage stage = (Stage) parent.getScene().getWindow();
		stage.close();
	}
	
	@FXML
	private void clickedCancel()
	{
		// Closes without writing, so a template picked in this session is dropped.
		Stage stage = (Stage) parent.getScene().getWindow();
		stage.close();
	}
}
