package de.obledor.wi.athina.gui;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Runs test code on the JavaFX thread and finds the windows that the program opens.
 */
public class FX
{
	public static void start()
	{
		try
		{
			Platform.startup(() -> {});
		}
		catch(IllegalStateException e)
		{
			// already started by another test class
		}
		Platform.setImplicitExit(false);
	}

	public static <T> T call(Callable<T> callable) throws Exception
	{
		FutureTask<T> task = new FutureTask<>(callable);
		Platform.runLater(task);
		return task.get(10, TimeUnit.SECONDS);
	}

	/** Waits for the showing window with the given title. */
	public static Window window(String title) throws Exception
	{
		for(int i = 0; i < 100; i++)
		{
			Window window = call(() -> Window.getWindows().stream()
				.filter(w -> w.isShowing() && w instanceof Stage && title.equals(((Stage) w).getTitle()))
				.findFirst().orElse(null));
			if(window != null)
			{
				return window;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Kein Fenster " + title);
	}

	/** Waits until the node of the window with the given fx:id shows the given text. */
	public static Node waitForText(Window window, String id, String text) throws Exception
	{
		for(int i = 0; i < 100; i++)
		{
			Node node = call(() -> window.getScene().lookup("#" + id));
			String shown = call(() -> node instanceof Labeled ? ((Labeled) node).getText() : null);
			if(text.equals(shown))
			{
				return node;
			}
			Thread.sleep(100);
		}
		throw new AssertionError(id + " zeigt nicht " + text);
	}

	public static Button button(Window window, String text) throws Exception
	{
		return call(() -> window.getScene().getRoot().lookupAll(".button").stream()
			.map(n -> (Button) n).filter(b -> text.equals(b.getText())).findFirst().orElseThrow());
	}
}
