/*
 * Starts the main window on the JavaFX thread twice, once with no stored sheet and once with a
 * stored one, to check that the stored path is restored on start and enables export.
 */
package de.obledor.wi.athina.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obledor.wi.athina.Const;
import de.obledor.wi.athina.Main;

import java.io.File;
import java.util.prefs.Preferences;

import javafx.scene.Scene;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tests keep their Preferences under target/prefs (see the pom), not in the user's.
 */
class MainGUITest
{
	@BeforeAll
	static void startFX()
	{
		FX.start();
	}

	private Stage start() throws Exception
	{
		// MainGUI.start builds JavaFX scenes, so the stage is created and started inside FX.call
		// on the JavaFX thread.
		return FX.call(() -> {
			Stage stage = new Stage();
			new MainGUI().start(stage);
			return stage;
		});
	}

	@Test
	void startShowsVersionAndRestoresTheLastSheet() throws Exception
	{
		Preferences pref = Preferences.userNodeForPackage(Main.class);
		// With the key removed, the label shows that no sheet is chosen and export stays disabled.
		pref.remove(Const.KEY_LAST_SELECTED_EXCEL_FILE);

		Stage stage = start();
		assertEquals("P-ATHINA", stage.getTitle());
		FX.waitForText(stage, "labelSelectedExcel", "Es wurde noch kein Patientenbogen ausgewählt.");
		Scene scene = stage.getScene();
		assertEquals("Version 1.1.1", FX.call(() -> ((Text) scene.lookup("#textVersion")).getText()));
		assertTrue(FX.call(() -> scene.lookup("#btnExport").isDisable()));
		FX.call(() -> { stage.close(); return null; });

		File sheet = new File("stubs/Patientenbogen-5.0.xlsx").getAbsoluteFile();
		// The absolute path is stored, and the label must show it exactly as stored.
		pref.put(Const.KEY_LAST_SELECTED_EXCEL_FILE, sheet.getPath());
		Stage again = start();
		FX.waitForText(again, "labelSelectedExcel", sheet.getPath());
		assertFalse(FX.call(() -> again.getScene().lookup("#btnExport").isDisable()));
		FX.call(() -> { again.close(); return null; });
		// Removed again so that other tests and runs start without a stored sheet.
		pref.remove(Const.KEY_LAST_SELECTED_EXCEL_FILE);
	}
}
