/*
 * Runs the update dialog. Initialization starts an UpdateTask on the common fork-join pool and
 * binds the status label and progress bar to the task's message and progress. When the task
 * succeeds, the close button's text changes; pressing the button cancels the task and closes the
 * window.
 */
package de.obledor.wi.athina.gui.controller;

import de.obledor.wi.athina.loc.Localization;
import de.obledor.wi.athina.update.UpdateTask;
import de.obledor.wi.athina.update.Updater;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.concurrent.ForkJoinPool;

import javafx.concurrent.WorkerStateEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.stage.Stage;

public class UpdaterProgressController implements Initializable {
    @FXML private Parent parent;

    @FXML private Label labelStatus;
    @FXML private ProgressBar progressBar;

    @FXML private Button buttonClose;

    private UpdateTask updateTask = null;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // start update task
        updateTask = new UpdateTask(new Updater());
        labelStatus.textProperty().bind(updateTask.messageProperty());
        progressBar.progressProperty().bind(updateTask.progressProperty());
        // Runs the task's call() off the FX thread, so initialize returns without waiting for the
        // network.
        ForkJoinPool.commonPool().submit(updateTask);

        updateTask.setOnSucceeded(this::onSuccess);
    }

    private void onSuccess(WorkerStateEvent event) {
        buttonClose.textProperty().set(Localization.close);
    }

    @FXML
    private void onPressedClose() {
        // Passing false means the task is not interrupted; it is only flagged, so the download
        // stops at its next chunk.
        updateTask.cancel(false);
        Stage stage = (Stage) parent.getScene().getWindow();
        stage.close();
    }
}
