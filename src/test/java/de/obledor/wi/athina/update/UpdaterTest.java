/*
 * Tests Updater against a local HTTP server on the port of the update.server property: version
 * checks, postponing, a truncated download and the status shown by the progress window. Each test
 * starts its own server through serve, and the shared cleanup stops it and drops the stored
 * postponement before and after every test.
 */
package de.obledor.wi.athina.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obledor.wi.athina.Main;
import de.obledor.wi.athina.gui.FX;
import de.obledor.wi.athina.gui.UpdaterProgressGUI;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The pom points update.server at a port of this machine before any class loads Updater; the
 * tests serve the newest version's number there.
 */
class UpdaterTest
{
	private HttpServer server;

	@BeforeAll
	static void startFX()
	{
		FX.start();
	}

	@BeforeEach
	@AfterEach
	void stopServerAndForgetPostponing()
	{
		if(server != null)
		{
			server.stop(0);
		}
		Preferences.userNodeForPackage(Main.class).remove("nextUpdateCheck");
	}

	private void serve(String latestVersion) throws IOException
	{
		// The port is taken from the update.server property, so the server listens where the
		// checks connect.
		int port = URI.create(System.getProperty("update.server")).getPort();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// Only /latest is answered, with the given version as the whole body and its exact length
		// as Content-Length.
		server.createContext("/latest", exchange -> {
			byte[] body = latestVersion.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	private UpdateInfo check(boolean force) throws Exception
	{
		return new Updater().checkUpdate(force).get(10, TimeUnit.SECONDS);
	}

	@Test
	void checkAsksTheUpdateServer() throws Exception
	{
		serve("1.1.1");
		// 1.1.1 is the program's own version (MainGUITest expects "Version 1.1.1"), so it counts
		// as up to date; a later 1.2.0 does not.
		assertTrue(check(true).isUpToDate());
		assertEquals("1.1.1", check(false).getLatestVersion());
		server.stop(0);

		serve("1.2.0");
		UpdateInfo info = check(false);
		assertFalse(info.isUpToDate());
		assertEquals("1.2.0", info.getLatestVersion());

		// once postponed, only a forced check asks the server
		new Updater().postponeUpdate();
		// The server still offers 1.2.0, yet the postponed non-forced check reports up to date,
		// while the forced one right after sees the new version.
		assertTrue(check(false).isUpToDate());
		assertFalse(check(true).isUpToDate());
		server.stop(0);

		ExecutionException e = assertThrows(ExecutionException.class, () -> check(true));
		assertTrue(e.getCause() instanceof IOException);
	}

	@Test
	void aDownloadThatEndsEarlyIsRefused() throws Exception
	{
		// the connection closes after 400 of the 1000 bytes that the header announces
		try(ServerSocket socket = new ServerSocket(URI.create(System.getProperty("update.server")).getPort(), 1, InetAddress.getLoopbackAddress()))
		{
			new Thread(() -> {
				try(Socket client = socket.accept())
				{
					BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
					while(!request.readLine().isEmpty());
					OutputStream response = client.getOutputStream();
					response.write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					response.write(new byte[400]);
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}).start();

			// Whatever path forceUpdate requests gets this short answer, and the returned future
			// fails with the received and announced sizes in its message.
			ExecutionException e = assertThrows(ExecutionException.class, () -> new Updater().forceUpdate().get(10, TimeUnit.SECONDS));
			assertEquals("Download incomplete: 400 of 1000 bytes", e.getCause().getMessage());
		}
	}

	@Test
	void progressWindowReportsTheCheckAndOffersClosing() throws Exception
	{
		serve("1.1.1");
		expectProgress("Sie verwenden bereits die aktuelle Version (1.1.1) von P-ATHINA.");
		server.stop(0);

		expectProgress("Bei der Suche nach Updates ist ein Fehler aufgetreten.");
	}

	private void expectProgress(String status) throws Exception
	{
		// UpdaterProgressGUI.show returns at once, so unlike in SettingsGUITest it can run inside
		// FX.call.
		FX.call(() -> {
			UpdaterProgressGUI.show(null);
			return null;
		});
		Window window = FX.window("Update");
		FX.waitForText(window, "labelStatus", status);
		FX.waitForText(window, "buttonClose", "Schließen");
		// The window is closed so that the next call finds its own new "Update" window, since
		// FX.window returns the first showing window with that title.
		FX.call(() -> {
			((Stage) window).close();
			return null;
		});
	}
}
