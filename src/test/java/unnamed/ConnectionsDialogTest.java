package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RunningProgram.edt;
import static unnamed.RunningProgram.find;
import static unnamed.RunningProgram.item;
import static unnamed.RunningProgram.waitFor;

import com.talvitec.model.system.TalvitecSystem;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Engine connections: the bundled engine given by --enginePath, and a remote connection to the
 * stand-in on a localhost port, added in the connections dialog and chosen in Tools > Engine.
 */
class ConnectionsDialogTest
{
   static void press(ConnectionsDialog dialog, String text)
   {
      for (JButton b : find(dialog.getContentPane(), JButton.class))
      {
         if (text.equals(b.getText()))
         {
            b.doClick();
         }
      }
   }

   @Test
   void remoteConnection() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      QueriesTab tab = w.queriesTab;
      // the bundled connection runs the engine named by --enginePath
      List<String> status = edt(() -> RunningProgram.status(tab));
      assertTrue(status.contains("Bundled (" + RunningProgram.engine.getPath() + ")"), status.toString());

      int port;
      try (ServerSocket s = new ServerSocket(0))
      {
         port = s.getLocalPort();
      }
      List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
         RunningProgram.location(enginestub.EngineStub.class) + File.pathSeparator + RunningProgram.location(com.google.gson.Gson.class),
         "enginestub.EngineStub", "--port", Integer.toString(port)));
      Process server = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD)
         .redirectError(ProcessBuilder.Redirect.DISCARD).start();
      try
      {
         SwingUtilities.invokeLater(() -> w.engineConfigAction.actionPerformed(null));
         ConnectionsDialog dialog = (ConnectionsDialog) RunningProgram.dialog(x -> x instanceof ConnectionsDialog);
         edt(() -> press(dialog, "Add Remote"));
         edt(() -> press(dialog, "Add Remote"));
         assertEquals(3, dialog.connectionRows.size());
         RemoteConnectionPanel remote = (RemoteConnectionPanel) dialog.connectionRows.get(1);
         assertEquals("Remote2", ((RemoteConnectionPanel) dialog.connectionRows.get(2)).getConnection().getName());
         edt(() -> find(remote, JSpinner.class).get(0).setValue(port));
         edt(() -> press(dialog, "Save"));
         waitFor(() -> !dialog.isShowing());
         assertEquals("localhost:" + port, Preferences.userRoot().node("/com/talvitec/gui/connections/Remote").get("serverHost", "")
            + ":" + Preferences.userRoot().node("/com/talvitec/gui/connections/Remote").getInt("serverPort", 0));

         // Tools > Engine > Remote: connected, the status names it and the engine's version
         int lines = edt(() -> RunningProgram.status(tab).size());
         edt(() -> item(w.getJMenuBar(), "Remote").doClick());
         waitFor(() -> {
            List<String> now = RunningProgram.status(tab);
            return now.subList(Math.min(lines, now.size()), now.size()).contains("Remote (localhost:" + port + ")") && tab.canCheck;
         });
         assertEquals("Remote", w.engine.getConnection().getName());
         TalvitecSystem system = (TalvitecSystem) w.compileSystem(w.cloneDocument()).join();
         assertEquals(2, system.getNoOfProcesses());
      }
      finally
      {
         // the dialog's Reset and Save bring back the bundled connection alone
         SwingUtilities.invokeLater(() -> w.engineConfigAction.actionPerformed(null));
         ConnectionsDialog reset = (ConnectionsDialog) RunningProgram.dialog(x -> x instanceof ConnectionsDialog);
         edt(() -> press(reset, "Reset"));
         edt(() -> press(reset, "Save"));
         int lines = edt(() -> RunningProgram.status(tab).size());
         edt(() -> item(w.getJMenuBar(), "Bundled").doClick());
         // back on the bundled engine (the tests after this one use it)
         waitFor(() -> {
            List<String> now = RunningProgram.status(tab);
            return now.subList(Math.min(lines, now.size()), now.size()).stream().anyMatch(l -> l.startsWith("Bundled (")) && tab.canCheck;
         });
         server.destroy();
      }
   }
}
