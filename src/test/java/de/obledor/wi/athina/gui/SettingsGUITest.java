/*
 * Opens the settings window with a stored template, removes that stored value while the window is
 * open, and closes it by a button, so the preference afterwards shows whether that button saved
 * the window's value.
 */
package de.obledor.wi.athina.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.obledor.wi.athina.Const;
import de.obledor.wi.athina.Main;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SettingsGUITest
{
	private final Preferences pref = Preferences.userNodeForPackage(Main.class);
	/**
	 * An absolute path, because the label is compared with the stored text exactly.
	 */
	private final String template = new File("stubs/Patientenbogen-5.0.xlsx").getAbsolutePath();

	@BeforeAll
	static void startFX()
	{
		FX.start();
	}

	/** Opens the settings with the template stored, forgets it, and closes them with the given button. */
	private void closeSettingsWith(String button) throws Exception
	{
		pref.put(Const.KEY_SELECTED_TEMPLATE_FILE, template);
		// SettingsGUI.show blocks until the window closes, so it runs as a FutureTask posted with
		// runLater instead of through FX.call, which would wait for it and time out.
		FutureTask<Void> shown = new FutureTask<>(() -> {
			SettingsGUI.show(null);
			return null;
		});
		Platform.runLater(shown);

		Window window = FX.window("Einstellungen");
		FX.waitForText(window, "labelSelectedTemplate", template);
		assertFalse(FX.call(() -> window.getScene().lookup("#btnOpenTemplate").isDisable()));

		// The key is removed only after the label shows it, so any value stored afterwards was
		// written by the button.
		pref.remove(Const.KEY_SELECTED_TEMPLATE_FILE);
		Button close = FX.button(window, button);
		FX.call(() -> { close.fire(); return null; });
		// show waits until the window is closed
		shown.get(10, TimeUnit.SECONDS);
	}

	@Test
	void saveStoresTheTemplate() throws Exception
	{
		closeSettingsWith("Speichern");
		assertEquals(template, pref.get(Const.KEY_SELECTED_TEMPLATE_FILE, null));
		pref.remove(Const.KEY_SELECTED_TEMPLATE_FILE);
	}

	@Test
	void cancelStoresNothing() throws Exception
	{
		closeSettingsWith("Abbrechen");
		assertNull(pref.get(Const.KEY_SELECTED_TEMPLATE_FILE, null));
	}
}
