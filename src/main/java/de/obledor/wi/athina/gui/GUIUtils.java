package de.obledor.wi.athina.gui;

import javafx.scene.control.Alert;
import javafx.stage.Window;

public class GUIUtils
{
	/**
	 * Shows an error message over the given window and waits until it is closed.
	 */
	public static void showError(String title, String desc, Window owner)
	{
		Alert alert = new Alert(Alert.AlertType.ERROR);
		alert.setTitle(title);
		alert.setHeaderText(null);
		alert.setContentText(desc);
		alert.initOwner(owner);
		
		alert.showAndWait();
	}
}
