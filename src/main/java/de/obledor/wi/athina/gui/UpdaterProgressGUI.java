/*
 * Builds the update progress window from gui/UpdaterProgressGUI.fxml on the classpath and shows
 * it, fixed in size and modal to the owner, with its title taken from Localization.
 */
package de.obledor.wi.athina.gui;

import de.obledor.wi.athina.loc.Localization;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class UpdaterProgressGUI
{
	/**
	 * Opens the update progress window over the given stage. Its controller starts the update.
	 */
	public static void show(Stage owner) throws Exception
	{
		FXMLLoader loader = new FXMLLoader(FXMLLoader.getDefaultClassLoader()
			.getResource("gui/UpdaterProgressGUI.fxml"));
		
		Parent parent = loader.load();
		Stage stage = new Stage();
		stage.initOwner(owner);
		stage.initModality(Modality.WINDOW_MODAL);
		stage.setResizable(false);
		stage.setScene(new Scene(parent));
		stage.setTitle(Localization.updateTitle);
		// Unlike SettingsGUI, show returns at once, so callers keep running while the window is
		// open and must find or close it themselves.
		stage.show();
	}
}
