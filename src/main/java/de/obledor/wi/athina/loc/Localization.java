/*
 * Holds the German user-interface texts as public string constants that the GUI and update code
 * read directly. Some texts contain placeholders such as %VERSION%, %CELL% and %SHEET%, which
 * callers replace before display. The update texts follow UpdateTask's sequence from searching
 * through downloading to restarting.
 */
package de.obledor.wi.athina.loc;

/**
 * A class to hold all strings (in German) displayed in the application.
 *
 */
public class Localization {
    /**
     * Display name of the application.
     */
    public static final String pathinaName = "P-ATHINA";
    public static final String errorInvalidDate = "Die Zelle enthält kein gültiges Datum.";
    public static final String errorInvalidFile = "Die Datei hat ein ungültiges Format.";
    public static final String errorReadingFile = "Die Daten konnte nicht gelesen werden.";
    /**
     * Shown when writing the spreadsheet fails; the text asks the user to close the sheet in Excel
     * before importing again.
     */
    public static final String errorWritingXLS = "Die Daten konnten nicht importiert werden. Falls der Patientenbogen noch in Excel geöffnet ist, schließen Sie diesen bitte für den Import.";
    public static final String errorWritingXLS_readonly = "Die Daten konnten nicht importiert werden: Auf der Vorlage liegt ein Schreibschutz, welcher beim Kopieren nicht aufgehoben werden konnte.";
    public static final String labelNoPlanSelected = "Es wurde noch kein Patientenbogen ausgewählt.";
    public static final String openExcel = "Excel öffnen";
    /**
     * UpdaterProgressController puts this on the close button once the update task has succeeded.
     */
    public static final String close = "Schließen";
    /**
     * The number 20 is literal text, so it must be kept in line with any limit the import code
     * enforces.
     */
    public static final String errorTooManyMedEntries = "Mehr als 20 Medikationseinträge können nicht eingetragen werden.";
    public static final String encrypted_file = "Verschlüsselte Datei";
    public static final String encrypted_file_enter_password = "Die Datei ist verschlüsselt. Bitte geben Sie das zugehörige Passwort für die ATHINA-Datei ein.";
    public static final String password = "Passwort";
    public static final String ask_set_pass_title = "Datei verschlüsseln?";
    public static final String ask_set_pass_desc = "Wenn die Datei verschlüsselt werden soll, müssen Sie im folgenden Feld ein Passwort setzen.";
    public static final String errorImportPAPPX_title = "Import fehlgeschlagen";
    /**
     * The \n\n sequences split the message into separate paragraphs inside the dialog.
     */
    public static final String errorImportPAPPX_desc = "Der Import hat leider nicht funktioniert. Bitte überprüfen Sie, ob Sie die richtigen Dateien ausgewählt haben. Wenn die ATHINA-Datei verschlüsselt ist, überprüfen Sie bitte, ob Sie das Passwort korrekt eingegeben haben.\n\nSollte das Problem weiterhin bestehen melden Sie sich bitte bei uns, damit wir das Problem möglichst schnell beheben können.";
    public static final String errorExportPAPPX_title = "Export fehlgeschlagen";
    public static final String errorExportPAPPX_desc = "Der Export hat leider nicht funktioniert.\n\nBitte melden Sie sich bei uns, damit wir das Problem möglichst schnell beheben können.";
    public static final String errorCopyingTemplate = "Beim Kopieren der Vorlage ist ein Fehler aufgetreten.";
    public static final String errorSavingNewPatXls = "Beim Speichern des Patientenbogens unter dem neuen Namen ist ein Fehler aufgetreten. Bitte stellen Sie sicher, dass Sie alle Dateien geschlossen haben.";
    public static final String errorImportExcelInvalidMedication = "Mindestens ein Medikament konnte nicht aus dem Patientenbogen gelesen werden.";
    public static final String errorImportExcelInvalidAuthor = "Die Apothekendaten im Patientenbogen konnten nicht aus dem Patientenbogen gelesen werden.";
    public static final String errorImportExcelInvalidPatient = "Die Patientendaten im Patientenbogen konnten nicht aus dem Patientenbogen gelesen werden.";
    /**
     * %CELL% and %SHEET% must be replaced with the cell reference and the sheet name before
     * display.
     */
    public static final String errorImportExcelInvalidCell = "Die Zelle %CELL% im Blatt %SHEET% hat einen ungültigen Wert.";
    public static final String errorImportExcelInvalidFormat = "Bei der ausgewählten Excel-Datei handelt es sich möglicherweise nicht um einen unterstützten Patientenbogen.";
    public static final String errorIncompatibleAthinaVersion = "Der ausgewählte Patientenbogen wird möglicherweise nicht von dieser Version von P-ATHINA unterstützt.";
    public static final String errorParsePAPPXInvalidPlan = "Die PAPPX-Datei ist ungültig.";
    public static final String errorParsePAPPXInvalidPatient = "Die PAPPX-Datei enthält ungültige Patientendaten.";
    public static final String errorParsePAPPXInvalidMedication = "Die PAPPX-Datei enthält ungültige Medikamentdaten.";
    public static final String errorParsePAPPXInvalidAuthor = "Die PAPPX-Datei enthält ungültige Daten zum Aussteller.";
    public static final String successImportPAPPX_title = "Import abgeschlossen";
    public static final String successImportPAPPX_desc = "Die ATHINA-Datei wurde erfolgreich in den Patientenbogen importiert. Bitte speichern Sie diesen nun ab.";
    public static final String successSavingNewExcel_title = "Patientenbogen gespeichert";
    public static final String successSavingNewExcel_desc = "Der neue Patientenbogen wurde erfolgreich abgespeichert. Sie können ihn jetzt öffnen.";
    public static final String successExportPAPPX_title = "Export abgeschlossen";
    public static final String successExportPAPPX_desc = "ATHINA-Datei wurde erfolgreich exportiert.";
    public static final String successExportEncrPAPPX_desc = "Verschlüsselte ATHINA-Datei wurde erfolgreich exportiert.";
    public static final String versionInfo = "Versionsinfo";
    /**
     * Updater fills %VERSION% with the latest version using replace. UpdateTask fills it in other
     * texts using replaceAll, which treats the placeholder as a regex and the version as a
     * replacement string, so neither may contain regex or $ or backslash characters.
     */
    public static final String updateAvailable = "Für P-ATHINA ist ein Update verfügbar (Version %VERSION%).";
    /**
     * UpdateTask fills %VERSION% with the running version when the forced check finds nothing
     * newer.
     */
    public static final String noUpdateAvailable = "Sie verwenden bereits die aktuelle Version (%VERSION%) von P-ATHINA.";
    /**
     * This and the next constant label the APPLY and NEXT buttons of the ask-update alert; the
     * cancel button keeps its default text.
     */
    public static final String updateButtonInstallNow = "Jetzt installieren";
    public static final String updateButtonRemindMe = "Morgen erinnern";
    /**
     * Despite the key name, this text reports a completed update. UpdateTask shows it when
     * restartApplication returns false, so the user restarts by hand.
     */
    public static final String updateErrorRestart = "Das Update wurde erfolgreich abgeschlossen. Bitte starten Sie nun das Programm neu.";
    /**
     * Shown when the download future fails, is cancelled or yields false, and also when the
     * progress dialog cannot be opened.
     */
    public static final String updateNotSuccessful = "Das Update wurde nicht installiert. Bitte versuchen Sie es später erneut oder laden Sie die aktuelle Version manuell herunter.";
    public static final String updateButtonDownload = "Download";
    public static final String updateTitle = "Update";
    /**
     * Status text for both the download and copy phases, with %VERSION% set to the latest version.
     */
    public static final String updateDownloading = "P-ATHINA %VERSION% wird heruntergeladen...";
    /**
     * The first message the update task sets, before the version check returns.
     */
    public static final String updateSearching = "Suche nach Updates....";
    /**
     * Set when the version check throws; the progress bar is then reset to 0.
     */
    public static final String updateSearchFailed = "Bei der Suche nach Updates ist ein Fehler aufgetreten.";
    /**
     * Stays visible for one second before the restart attempt.
     */
    public static final String updateSucceeded = "Das Update wurde erfolgreich heruntergeladen.";
    /**
     * The trailing space in this text and the next two lets a value be appended directly.
     */
    public static final String version = "Version ";
    public static final String allergien = "Allergien: ";
    public static final String beobachtung = "Beobachtung: ";
    public static final String settings = "Einstellungen";
    public static final String selectTemplateFirst_title = "Keine Vorlage ausgewählt";
    /**
     * Asks the user to choose an empty patient sheet as the template in the settings before any
     * import.
     */
    public static final String selectTemplateFirst_desc = "Bitte wählen Sie in den Einstellungen einen leeren Patientenbogen als Vorlage aus. Dieser wird für den Import verwendet. Sie können auch Ihre Apothekendaten in die Vorlage eintragen, damit diese für den Import übernommen werden.";

}
