/*
 * Reflects engine connection events in the inspector window. Connecting shows a status message.
 * Once connected, the engine version is requested and then the options; the options go to the
 * popup, the queries tab and the document, and then the server is marked available. A failure in
 * either request disconnects, clears the query options and reports the error in a dialog.
 * Disconnection marks the server unavailable and logs a status line, and a missing license opens
 * the lease dialog.
 */
package unnamed;

import com.talvitec.engine.ConnectionListener;
import com.talvitec.engine.EngineOptions;
import com.talvitec.gui.Main;

import java.awt.EventQueue;

import javax.swing.SwingUtilities;

final class EngineConnectionListener implements ConnectionListener {
    private SystemInspector mainWindow;

    EngineConnectionListener(SystemInspector mainWindow) {
        this.mainWindow = mainWindow;
    }
    public final void licenseConfirmed() {}
    public final void beforeConnected() {
        SwingUtilities.invokeLater(() -> mainWindow.editorTab.setStatusMessage(SystemInspector.messages.getString("si_connectingToServer")));
    }
    public final void afterConnected() {
        mainWindow.engine.getVersion().swingExceptionally(this::reportConnectionError).thenAccept(version ->
                mainWindow.engine.getOptions().swingExceptionally(this::reportConnectionError).swingAccept(options -> {
                    mainWindow.optionsPopup.setOptions(options);
                    mainWindow.queriesTab.addStatus(mainWindow.engine.getConnection().toString());
                    mainWindow.queriesTab.addStatus(version);
                    mainWindow.queriesTab.applyOptions(options);
                    mainWindow.applyDocumentOptions();
                    mainWindow.setServerAvailable(true);
                }));
    }
    private void reportConnectionError(Throwable e) {
        mainWindow.engine.forceDisconnect();
        mainWindow.queriesTab.applyOptions((EngineOptions)null);
        Main.errorDialog.showError("Failed to connect to engine", e);
    }
    public final void disconnected() {
        SwingUtilities.invokeLater(() -> {
            mainWindow.setServerAvailable(false);
            // Posted as a separate event, so the status line is added after the availability
            // change has run.
            EventQueue.invokeLater(() -> mainWindow.queriesTab.addStatus(SystemInspector.messages.getString("si_disconnected")));
        });
    }
    public final void noLicenseException() {
        SystemInspector mainWindow = this.mainWindow;
        SwingUtilities.invokeLater(() -> {
            mainWindow.requestLeaseDialog();
        });
    }
}
