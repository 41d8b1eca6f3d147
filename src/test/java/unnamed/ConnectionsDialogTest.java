package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RunningProgram.edt;
import static unnamed.RunningProgram.find;
import static unnamed.RunningProgram.item;
import static unnamed.RunningProgram.press;
import static unnamed.RunningProgram.waitFor;

import com.talvitec.gui.Main;
import com.talvitec.model.system.TalvitecSystem;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * A remote connection to the stand-in engine (the build's launcher) on a localhost port, added in
 * the connections dialog and chosen in Tools > Engine, and still chosen at the next start.
 */
class ConnectionsDialogTest
{
   @Test
   void remoteConnection() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      QueriesTab tab = w.queriesTab;
      int port;
      // Binding port 0 finds a free local port; the socket is closed again so the engine started
      // below can take that port.
      try (ServerSocket s = new ServerSocket(0))
      {
         port = s.getLocalPort();
      }
      List<String> command = List.of(Main.binaryResolution.getBinary("talvitec-engine").getPath(), "--port", Integer.toString(port));
      Process server = new ProcessBuilder(command).redirectOutput(ProcessBuilder.Redirect.DISCARD)
         .redirectError(ProcessBuilder.Redirect.DISCARD).start();
      try
      {
         SwingUtilities.invokeLater(() -> w.engineConfigAction.actionPerformed(null));
         ConnectionsDialog dialog = (ConnectionsDialog) RunningProgram.dialog(x -> x instanceof ConnectionsDialog);
         edt(() -> press(dialog.getContentPane(), "Add Remote"));
         // Pressed twice: together with the existing row that makes three, and the second remote
         // row added gets the name Remote2.
         edt(() -> press(dialog.getContentPane(), "Add Remote"));
         assertEquals(3, dialog.connectionRows.size());
         RemoteConnectionPanel remote = (RemoteConnectionPanel) dialog.connectionRows.get(1);
         assertEquals("Remote2", ((RemoteConnectionPanel) dialog.connectionRows.get(2)).getConnection().getName());
         edt(() -> find(remote, JSpinner.class).get(0).setValue(port));
         edt(() -> press(dialog.getContentPane(), "Save"));
         waitFor(() -> !dialog.isShowing());
         // Save stores each connection in a preferences node of its own name; the node's host and
         // port must read localhost and the chosen port.
         assertEquals("localhost:" + port, Preferences.userRoot().node("/com/talvitec/gui/connections/Remote").get("serverHost", "")
            + ":" + Preferences.userRoot().node("/com/talvitec/gui/connections/Remote").getInt("serverPort", 0));

         // Tools > Engine > Remote: connected, the status names it and the engine's version
         int lines = edt(() -> RunningProgram.status(tab).size());
         edt(() -> item(w.getJMenuBar(), "Remote").doClick());
         waitFor(() -> {
            List<String> now = RunningProgram.status(tab);
            // Math.min keeps subList valid if the status list is shorter than the count taken
            // earlier.
            return now.subList(Math.min(lines, now.size()), now.size()).contains("Remote (localhost:" + port + ")") && tab.canCheck;
         });
         assertEquals("Remote", w.engine.getConnection().getName());
         // the model compiled there (asked of the engine alone: no simulator of the window starts
         // work on Remote that leaving it below would cut short)
         TalvitecSystem system = w.engine.getSystem(w.cloneDocument(), new ArrayList()).join();
         assertEquals(2, system.getNoOfProcesses());

         // a second start on these preferences connects to Remote: its port is now this test's (this
         // window's engine, its work done, leaves it as Tools > Engine does, but storing no choice)
         w.engine.connect().join();
         edt(() -> {
            w.engine.setConnectionMode("Bundled");
            w.engine.tryConnect();
         });
         // The engine is stopped and awaited so that its port can be bound here. A program started
         // next with the saved choice should then connect to this socket.
         server.destroy();
         server.waitFor();
         try (ServerSocket remoteAtNextStart = new ServerSocket(port))
         {
            // accept gives up after 30 seconds with a SocketTimeoutException, which fails the test
            // instead of hanging it.
            remoteAtNextStart.setSoTimeout(30000);
            // The child program is given the same preferences root, so it reads the Remote
            // connection saved above.
            Process next = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
               "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"), "-jar",
               new File(Main.getInstallDirectory(), "talvitec.jar").getPath()).redirectOutput(ProcessBuilder.Redirect.DISCARD)
               .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try
            {
               remoteAtNextStart.accept().close();
            }
            finally
            {
               // In finally, so the child program is always ended, whether it connected or not.
               next.destroyForcibly().waitFor();
            }
         }
      }
      finally
      {
         // the dialog's Reset and Save bring back the bundled connection alone
         SwingUtilities.invokeLater(() -> w.engineConfigAction.actionPerformed(null));
         ConnectionsDialog reset = (ConnectionsDialog) RunningProgram.dialog(x -> x instanceof ConnectionsDialog);
         edt(() -> press(reset.getContentPane(), "Reset"));
         edt(() -> press(reset.getContentPane(), "Save"));
         edt(() -> item(w.getJMenuBar(), "Bundled").doClick());
         // back on the bundled engine (the tests after this one use it)
         waitFor(() -> w.engine.getConnection().getName().equals("Bundled") && tab.canCheck);
         // The engine is destroyed again here, which covers a failure before the first destroy;
         // destroying a process that has already ended does nothing.
         server.destroy();
      }
   }
}
