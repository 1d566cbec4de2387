package de.obledor.wi.athina.update;

import de.obledor.wi.athina.Main;
import de.obledor.wi.athina.gui.GUIUtils;
import de.obledor.wi.athina.gui.UpdaterProgressGUI;
import de.obledor.wi.athina.loc.Localization;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;
import java.util.function.BiConsumer;
import java.util.prefs.Preferences;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class Updater {


	/** Base URL of the update server, set by the system property update.server */
	private static final String URL_UPDATE_SERVER = System.getProperty("update.server", "https://downloads.example");
	
	/** URL of the file which contains the number of the newest version */
	private static final String URL_LATEST_VERSION = URL_UPDATE_SERVER + "/latest";
	
	/** URL to latest jar file of the program */
	public static final String URL_LATEST_JAR = URL_UPDATE_SERVER + "/latest.jar";
	
	/** The current version of the application. */
	public static final String APP_VERSION = "1.1.1";
	
	/** Key used to store the time when to next check for updates */
	private static final String KEY_NEXT_UPDATE_CHECK = "nextUpdateCheck";
	
	
	/**
	 * Downloads the latest version and overwrites the currently
	 * executed jar file with it.
	 * 
	 * @return Future completed with true after the update, false when cancelled
	 */
	public CompletableFuture<Boolean> forceUpdate() {
		return forceUpdate((curr, total) -> {});
	}
	
	/**
	 * Downloads the latest version and overwrites the currently
	 * executed jar file with it.
	 * 
	 * @param progress Progress callback
	 * @return Future completed with true after the update, false when cancelled
	 */
	public CompletableFuture<Boolean> forceUpdate(final BiConsumer<Long, Long> progress) {
		CompletableFuture<Boolean> future = new CompletableFuture<>();
		
		ForkJoinPool.commonPool().submit(new Runnable() {
			@Override
			public void run() {
				// get jar-file of currently executed program
				File executedJar = null;
				try {
					executedJar = new File(Updater.class.getProtectionDomain().getCodeSource().getLocation().toURI());
					
					// download the new jar to a different file name
					final File jarFile = File.createTempFile("update", ".jar");
					// removed at the latest when the program ends, also after a cancel or an error
					jarFile.deleteOnExit();
					
					URLConnection con = (new URL(URL_LATEST_JAR)).openConnection();
					final long contentLength = con.getContentLengthLong();
					
					progress.accept(0l, contentLength);
					
					// while copying, check on cancellation
					try(
						OutputStream os = new FileOutputStream(jarFile);
						InputStream is = new BufferedInputStream(con.getInputStream());
					) {
						final byte[] buff = new byte[4096];
						long readTotal = 0;
						int read = 0;
						while((read = is.read(buff)) != -1) {
							os.write(buff, 0, read);
							readTotal += read;
							
							// update progress
							progress.accept(readTotal, contentLength);
							
							// check on cancellation
							if(future.isCancelled()) {
								future.complete(false);
								return;
							}
						}
						
						os.flush();
						
						// a download that ended early must not replace the running jar
						if(contentLength >= 0 && readTotal != contentLength) {
							throw new IOException("Download incomplete: " + readTotal + " of " + contentLength + " bytes");
						}
					}
					
					// do not complete when cancelled
					if(!future.isCancelled()) {
						// copy the downloaded jar data into the current jar file
						try(
							OutputStream os = new FileOutputStream(executedJar);
							InputStream is = new BufferedInputStream(new FileInputStream(jarFile));
						) {
							final byte[] buff = new byte[4096];
							long readTotal = 0;
							int read = 0;
							while((read = is.read(buff)) != -1) {
								os.write(buff, 0, read);
								readTotal += read;
								progress.accept(readTotal, contentLength);
							}
							
							os.flush();
							
						} finally {
							// ensure removal of the file
							jarFile.delete();
						}
					}
					
					future.complete(true);
					
					// after an update, delay the notification until tomorrow
					postponeUpdate();
						
				} catch (URISyntaxException e) {
					e.printStackTrace();
					future.completeExceptionally(e);
					return;
				} catch(IOException | RuntimeException e) {
					e.printStackTrace();
					future.completeExceptionally(e);
					return;
				}
			}
		});
		
		return future;
	}
	
	
	/**
	 * Checks online whether a newer version is available, that is whether
	 * the currently executed version is at least the newest version.
	 * When the check is postponed and not forced, the current version
	 * is reported as the latest one.
	 * 
	 * @param force Whether to immediately check for updating without
	 * 		reminder activated
	 * @return Update information
	 */
	public CompletableFuture<UpdateInfo> checkUpdate(final boolean force) {
		CompletableFuture<UpdateInfo> future = new CompletableFuture<>();
		
		// check on local preferences whether to check for updates
		final Preferences pref = Preferences.userNodeForPackage(Main.class);
		final long nextUpdateCheck = pref.getLong(KEY_NEXT_UPDATE_CHECK, 0);
		
		// check for updates if forced or reminding is postponed and the postpone reminding date is reached
		if(!force && System.currentTimeMillis() < nextUpdateCheck) {
			future.complete(new UpdateInfo(this, Updater.APP_VERSION, Updater.APP_VERSION));
			return future;
		}
		
		
		// check for updates
		ForkJoinPool.commonPool().submit(() -> {
			try {
				future.complete(checkUpdateSync());
			} catch (IOException e) {
				future.completeExceptionally(e);
			}
		});
		
		return future;
	}
	
	public CompletableFuture<UpdateInfo> checkUpdate() {
		return checkUpdate(false);
	}
	
	
	/**
	 * Sets the next update check to tomorrow 00:00:00.
	 */
	public void postponeUpdate() {
		// update reminder date
		final Preferences pref = Preferences.userNodeForPackage(Main.class);
		final Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, 1); // tomorrow
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		pref.putLong(KEY_NEXT_UPDATE_CHECK, cal.getTimeInMillis());
	}


	private UpdateInfo checkUpdateSync() throws IOException {

		// get version from online location
		URLConnection con = (new URL(URL_LATEST_VERSION)).openConnection();
		try(
			InputStream is = new BufferedInputStream(con.getInputStream());
		) {
			final byte[] buff = new byte[1024];
			int read = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while((read = is.read(buff)) > 0) {
				baos.write(buff, 0, read);
			}

			final String resp = baos.toString(StandardCharsets.UTF_8.name()).trim();
			return new UpdateInfo(this, APP_VERSION, resp);
		}
	}


	/**
	 * Restarts the application. The current application calls
	 * {@code System.exit(0);} after the new application has started.
	 * 
	 * @return Whether the new application has been started successfully.
	 * 		When false, the new application has not been started and
	 * 		the current application keeps running, e.g. because this
	 * 		application has not been started from a jar file.
	 */
	public boolean restartApplication() {
		try {
			final String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			final File currentJar = new File(Updater.class.getProtectionDomain().getCodeSource().getLocation().toURI());

			/* is it a jar file? */
			if (!currentJar.getName().endsWith(".jar")) {
				// this application seems not to be started from a jar
				return false;
			}

			/* Build command: java -jar application.jar */
			final ArrayList<String> command = new ArrayList<String>();
			command.add(javaBin);
			command.add("-jar");
			command.add(currentJar.getPath());

			final ProcessBuilder builder = new ProcessBuilder(command);
			builder.start();
			
			System.exit(0);
			return true;
			
		} catch (URISyntaxException | IOException e) {
			return false;
		}
	}
	
	
	/**
	 * Opens an alert that asks the user whether to install
	 * the latest version of P-ATHINA. The version number
	 * of the latest version is printed into the message text
	 * of the alert. The alert has the buttons "Jetzt installieren",
	 * "Morgen erinnern" and a cancel button.
	 * The button "Jetzt installieren" shows the update progress dialog.
	 * The button "Morgen erinnern" postpones the reminding to
	 * tomorrow. Cancelling just closes the alert.
	 * This method waits until the alert is closed.
	 * 
	 * @param ownerStage The owner stage of the alert
	 * @param info The information properties about the latest
	 * 		available version of P-ATHINA
	 */
	public void showAskUpdateAlert(final Stage ownerStage, final UpdateInfo info) {
		final Alert alert = new Alert(Alert.AlertType.NONE);
		alert.initOwner(ownerStage);
		alert.initModality(Modality.APPLICATION_MODAL);
		alert.setContentText(Localization.updateAvailable.replace("%VERSION%", info.getLatestVersion()));
		alert.getButtonTypes().clear();
		alert.getButtonTypes().add(ButtonType.APPLY);
		alert.getButtonTypes().add(ButtonType.NEXT);
		alert.getButtonTypes().add(ButtonType.CANCEL);
		((Button) alert.getDialogPane().lookupButton(ButtonType.APPLY)).setText(Localization.updateButtonInstallNow);
		((Button) alert.getDialogPane().lookupButton(ButtonType.NEXT)).setText(Localization.updateButtonRemindMe);

		ButtonType res = alert.showAndWait().orElse(ButtonType.CANCEL);
		if(res == ButtonType.APPLY) {
			// user wants to install latest version
			try {
				// show update dialog
				UpdaterProgressGUI.show(ownerStage);
			} catch (Exception e) {
				// the update dialog could not be shown
				e.printStackTrace();
				GUIUtils.showError(Localization.updateTitle, Localization.updateNotSuccessful, ownerStage);
			}

		} else if(res == ButtonType.NEXT) {
			// the user wants to be reminded to update tomorrow
			postponeUpdate();
		}
	}
	
}
