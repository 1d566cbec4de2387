/*
 * JavaFX application class that builds the main window from the gui/MainGUI.fxml classpath
 * resource, gives it an icon, a fixed size and a title, and shows it. Only after that does it
 * start an update check, so the window appears without waiting on that check.
 */
package de.obledor.wi.athina.gui;

import de.obledor.wi.athina.Main;
import de.obledor.wi.athina.loc.Localization;
import de.obledor.wi.athina.update.Updater;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class MainGUI extends Application
{
	@Override
	public void start(Stage primaryStage) throws Exception
	{
		FXMLLoader loader = new FXMLLoader(FXMLLoader.getDefaultClassLoader()
			.getResource("gui/MainGUI.fxml"));
		
		Parent parent = loader.load();
		Scene scene = new Scene(parent);
		
		primaryStage.getIcons().add(new Image(Main.class.getResourceAsStream("/images/logo.png")));
		primaryStage.sizeToScene();
		primaryStage.setResizable(false);
		primaryStage.setScene(scene);
		primaryStage.setTitle(Localization.pathinaName);
		primaryStage.show();
		
		Updater updater = new Updater();
		// The callback can run off the JavaFX thread, so the update prompt is handed to
		// Platform.runLater, while postponeUpdate is called directly on whatever thread completes
		// the check.
		updater.checkUpdate().thenAccept(info -> {
			
			if(!info.isUpToDate())
			{
				// Show user an update prompt
				Platform.runLater(() -> updater.showAskUpdateAlert(primaryStage, info));
			}
			else
			{
				updater.postponeUpdate();
			}
		});
	}
}
