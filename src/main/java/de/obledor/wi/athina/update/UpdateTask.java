/*
 * Runs the whole update as a JavaFX task. It makes a forced version check, then either reports
 * that the version is current or downloads through Updater.forceUpdate with progress forwarded,
 * then pauses one second and restarts.
 */
package de.obledor.wi.athina.update;

import de.obledor.wi.athina.loc.Localization;

import java.util.concurrent.CompletableFuture;

import javafx.concurrent.Task;

public class UpdateTask extends Task<Void> {

	
	private final Updater updater;
	private CompletableFuture<Boolean> updaterFuture = null;
	
	public UpdateTask(final Updater updater) {
		this.updater = updater;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// The future stays null until the download starts, so a cancel during the version check
		// cancels only the task itself.
		if(updaterFuture != null) {
			updaterFuture.cancel(false);
		}
		
		return super.cancel(mayInterruptIfRunning);
	}

	@Override
	protected Void call() throws Exception {
		this.updateMessage(Localization.updateSearching);
		
		UpdateInfo update = null;
		try {
			update = updater.checkUpdate(true).get();
		} catch (Exception e) {
			updateMessage(Localization.updateSearchFailed);
			updateProgress(0, 1);
			return null;
		}
		
		if(update.isUpToDate()) {
			updateMessage(Localization.noUpdateAvailable.replaceAll("%VERSION%", update.getCurrentVersion()));
			updateProgress(1, 1);
			return null;
		}
		
		// a new version is available, so it is installed directly
		updateMessage(Localization.updateDownloading.replaceAll("%VERSION%", update.getLatestVersion()));
		
		boolean success = false;
		try {
			// Progress arrives as bytes read out of the content length. The copy phase reports
			// again from 0 of the same total.
			updaterFuture = updater.forceUpdate((p, m) -> this.updateProgress(p, m));
			success = updaterFuture.get();
		} catch(Exception e) {
			// treated as an unsuccessful update
		}
		
		if(!success) {
			updateMessage(Localization.updateNotSuccessful);
			return null;
		}
		
		
		// wait for one second before restarting
		updateMessage(Localization.updateSucceeded);
		Thread.sleep(1000);
		
		// On success this call ends the process through System.exit, so execution only returns
		// here after a failed restart.
		success = updater.restartApplication();
		if(!success) {
			updateMessage(Localization.updateErrorRestart);
			return null;
		}
		
		return null;
	}

	
}
