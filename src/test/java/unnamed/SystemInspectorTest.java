/*
 * Drives the shared running program's main window through its actions, much as a user would. Each
 * test takes the window from RunningProgram.start and usually opens a fresh model file. It then
 * queues an action with invokeLater, so the test thread stays free to answer the modal choosers
 * and option panes the action shows. Finally it waits, on the Swing thread, for the title or the
 * document's templates to show the result. All tests share one program, so the document, recent
 * files and options one test leaves behind are what the next one sees.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RunningProgram.answer;
import static unnamed.RunningProgram.choose;
import static unnamed.RunningProgram.dialog;
import static unnamed.RunningProgram.edt;
import static unnamed.RunningProgram.find;
import static unnamed.RunningProgram.press;
import static unnamed.RunningProgram.waitFor;

import com.sun.net.httpserver.HttpServer;
import com.talvitec.gui.Main;
import com.talvitec.gui.MainOptions;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentPrototype;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The main window of the running program, driven through its actions; each dialog they open is
 * answered as a user would.
 */
@Timeout(60)
class SystemInspectorTest
{
   /**
    * The window's texts are read from this same bundle, so assertions compare against its values
    * rather than literal words.
    */
   static final ResourceBundle MESSAGES = ResourceBundle.getBundle("locale.SystemInspector");

   /**
    * Template names in list order, each read from the template's "name" property; tests compare
    * them with List.of, so order matters (an import appends, giving P, Q, Extra, Spare).
    */
   static List<String> templates(Document document)
   {
      List<String> names = new ArrayList<>();
      for (AbstractTemplate t : document.getTemplateList())
      {
         names.add((String) t.getPropertyValue("name"));
      }
      return names;
   }

   /**
    * Title of a window showing a file: file name, " - ", then the short version, e.g. "saved.xml -
    * " followed by the version.
    */
   static String title(String name)
   {
      return name + " - " + Main.getShortVersion();
   }

   @Test
   void startsWithTheModelFile() throws Exception
   {
      // start() waits for the window titled with its model file
      RunningProgram.start();
      // start() passed first.xml as an argument, and opening it put its absolute path in the
      // recent list.
      assertTrue(Main.mainOptions.recentOpenedFiles.contains(new File(RunningProgram.dir, "first.xml").getAbsolutePath()));
      // the version check of the start ends without a word
      assertEquals(Optional.empty(), new VersionChecker("5.1.0-beta5").future.join());
      // Checked on the Swing thread: a dialog still showing would mean the start asked the user
      // something.
      assertTrue(edt(() -> Arrays.stream(Window.getWindows()).noneMatch(x -> x.isShowing() && x instanceof JDialog)));
   }

   @Test
   void newSystemAndModelFromUrl() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      RunningProgram.open(w, "unchanged", "");
      SwingUtilities.invokeLater(() -> w.newSystemAction.actionPerformed(null));
      // A new system has no file, so its title is the bare version; the test waits for it because
      // the action was only queued.
      waitFor(() -> w.getTitle().equals(Main.getShortVersion()));
      Document created = edt(w::getCurrentDocument);
      assertEquals(List.of("Template"), templates(created));
      // No "#file", unlike documents opened from disk, whose "#file" is their File.
      assertNull(created.getPropertyValue("#file"));

      // Port 0 lets the system pick a free port; the handler serves MODEL with no queries at one
      // path.
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/models/remote.xml", exchange -> {
         byte[] body = RunningProgram.MODEL.replace("QUERIES", "").getBytes(StandardCharsets.UTF_8);
         // The exact body length is sent, so the reply has a fixed length rather than chunks.
         exchange.sendResponseHeaders(200, body.length);
         try (OutputStream out = exchange.getResponseBody())
         {
            out.write(body);
         }
      });
      server.start();
      try
      {
         URI uri = URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/models/remote.xml");
         // Returning null selects the Callable overload of edt, which passes on any exception the
         // open throws.
         edt(() -> {
            w.openUri(uri, false);
            return null;
         });
      }
      finally
      {
         // Stopped in finally, even if the open fails; the assertions after it rely on the
         // document being in place once openUri has returned on the Swing thread.
         server.stop(0);
      }
      assertEquals(title("remote.xml"), w.getTitle());
      assertEquals(List.of("P", "Q"), templates(edt(w::getCurrentDocument)));
      // A model read from a URL is not tied to a file either.
      assertNull(edt(w::getCurrentDocument).getPropertyValue("#file"));
   }

   @Test
   void saveAsOpenReloadAndRecent() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      RunningProgram.open(w, "model", "");
      File saved = new File(RunningProgram.dir, "saved.xml");
      // Queued rather than run with invokeAndWait: the action shows a modal chooser, which would
      // block the test thread so that choose could never answer it.
      SwingUtilities.invokeLater(() -> w.saveSystemAsAction.actionPerformed(null));
      choose(saved);
      waitFor(() -> w.getTitle().equals(title("saved.xml")));
      assertEquals(saved, edt(w::getCurrentDocument).getPropertyValue("#file"));
      // Read back from disk with a fresh DocumentPrototype, so this checks what was written, not
      // the window's copy.
      assertEquals(List.of("P", "Q"), templates(new DocumentPrototype().load(saved.toURI(), new ArrayList())));

      // a change on disk comes in with Reload
      Files.writeString(saved.toPath(), RunningProgram.MODEL.replace("<name>Q</name>", "<name>Changed</name>"));
      // Reload reads the changed file; the templates go from P, Q to P, Changed.
      SwingUtilities.invokeLater(() -> w.reloadAction.actionPerformed(null));
      waitFor(() -> templates(w.getCurrentDocument()).equals(List.of("P", "Changed")));

      File other = RunningProgram.model("other", "");
      SwingUtilities.invokeLater(() -> w.openSystemAction.actionPerformed(null));
      choose(other);
      // Opened through the action and its chooser, as File > Open is used, rather than through
      // RunningProgram.open.
      waitFor(() -> w.getTitle().equals(title("other.xml")));
      // the templates in the tree, in their order
      List<String> rows = edt(() -> {
         List<String> shown = new ArrayList<>();
         // Each row's text is taken from the tree's own cell renderer, so the check sees the
         // labels the user sees.
         SystemInspectorTree tree = w.editorTab.navTreeView;
         for (int i = 0; i < tree.getRowCount(); i++)
         {
            Object node = tree.getPathForRow(i).getLastPathComponent();
            shown.add(((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false,
               tree.getModel().isLeaf(node), i, false)).getText());
         }
         return shown;
      });
      // Q directly after P: the tree keeps the document's template order.
      assertEquals(rows.indexOf("P") + 1, rows.indexOf("Q"));
      // Newest first: other, opened last, then saved, which Save As had added.
      assertEquals(List.of(other.getAbsolutePath(), saved.getAbsolutePath()), Main.mainOptions.recentOpenedFiles.subList(0, 2));

      // the second recent file, as the Open recent menu lists it
      JMenuItem item = edt(() -> {
         // Searches the first menu of the bar for the submenu whose text is the Open recent entry.
         for (Component c : w.getJMenuBar().getMenu(0).getMenuComponents())
         {
            if (c instanceof JMenu && MESSAGES.getString("si_mb_file_openRecent").equals(((JMenu) c).getText()))
            {
               // Entry 1 is the second recent file, saved.xml, since other.xml is first; its
               // tooltip holds the full path.
               return (JMenuItem) ((JMenu) c).getMenuComponent(1);
            }
         }
         return null;
      });
      assertEquals(saved.getAbsolutePath(), item.getToolTipText());
      SwingUtilities.invokeLater(item::doClick);
      waitFor(() -> w.getTitle().equals(title("saved.xml")));
      // The file on disk still holds the Changed template written before the Reload.
      assertEquals(List.of("P", "Changed"), templates(edt(w::getCurrentDocument)));
   }

   @Test
   void confirmBeforeDiscardingChanges() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      File file = RunningProgram.model("edited", "");
      RunningProgram.open(w, file);
      // Run directly: adds one template to P and Q, making three and leaving the document changed.
      edt(() -> w.addTemplateAction.actionPerformed(null));
      assertEquals(3, templates(edt(w::getCurrentDocument)).size());

      SwingUtilities.invokeLater(() -> w.newSystemAction.actionPerformed(null));
      // Cancel in the unsaved-changes pane; answer returns the pane's message, and the document
      // and title stay as they were.
      assertEquals(MESSAGES.getString("si_unsavedMessage"), answer(MESSAGES.getString("si_saveOptions_cancel")));
      assertEquals(3, templates(edt(w::getCurrentDocument)).size());
      assertEquals(title("edited.xml"), w.getTitle());

      // closing the window asks too; Cancel keeps it open
      SwingUtilities.invokeLater(() -> w.exitAction.actionPerformed(null));
      // The exit action asks the same question before closing.
      answer(MESSAGES.getString("si_saveOptions_cancel"));
      assertTrue(edt(w::isShowing));

      // Save writes the change before the new model comes
      SwingUtilities.invokeLater(() -> w.newSystemAction.actionPerformed(null));
      // The document has a file, so Save needs no chooser here and the test answers none.
      answer(MESSAGES.getString("si_saveOptions_save"));
      waitFor(() -> templates(w.getCurrentDocument()).equals(List.of("Template")));
      // Reading the file shows that the third template was written before the new system replaced
      // it.
      assertEquals(3, templates(new DocumentPrototype().load(file.toURI(), new ArrayList())).size());
   }

   @Test
   void importTemplatesAndOpenExample() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      RunningProgram.open(w, "importing", "");
      File library = new File(RunningProgram.dir, "library.xml");
      // ">P<" and ">Q<" occur in MODEL only in the two template name elements, so the library
      // holds Extra and Spare.
      Files.writeString(library.toPath(), RunningProgram.MODEL.replace(">P<", ">Extra<").replace(">Q<", ">Spare<"));
      ResourceBundle editor = ResourceBundle.getBundle("locale.Editor");
      SwingUtilities.invokeLater(() -> w.importTemplateAction.actionPerformed(null));
      choose(library);
      // The template picker is recognised by its button with the Editor bundle's "glo_all" text.
      JDialog pick = dialog(x -> find(x.getContentPane(), AbstractButton.class).stream()
         .anyMatch(b -> editor.getString("glo_all").equals(b.getText())));
      edt(() -> {
         // All is pressed before OK, so every template in the library is chosen when the dialog
         // confirms.
         press(pick.getContentPane(), editor.getString("glo_all"));
         press(pick.getContentPane(), editor.getString("glo_ok"));
      });
      waitFor(() -> templates(w.getCurrentDocument()).equals(List.of("P", "Q", "Extra", "Spare")));
      // One undo removes both imported templates: the import is a single undoable step.
      edt(() -> w.undoAction.actionPerformed(null));
      assertEquals(List.of("P", "Q"), templates(edt(w::getCurrentDocument)));

      // the bundled example, listed from ExampleSystems/
      RunningProgram.open(w, "unchanged", "");
      // Waits until the examples menu is enabled before reading its first entry.
      waitFor(() -> w.openExampleMenu.isEnabled());
      JMenuItem example = edt(() -> (JMenuItem) w.openExampleMenu.getMenuComponent(0));
      assertEquals("handshake", example.getText());
      SwingUtilities.invokeLater(example::doClick);
      waitFor(() -> w.getTitle().equals(title("handshake.xml")));
      assertEquals(List.of("Sender", "Receiver"), templates(edt(w::getCurrentDocument)));
      // An example opens without a "#file", like a model read from a URL.
      assertNull(edt(w::getCurrentDocument).getPropertyValue("#file"));
   }

   @Test
   void dropModelFile() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      File dropped = RunningProgram.model("dropped", "");
      RunningProgram.open(w, "unchanged", "");
      AtomicBoolean completed = new AtomicBoolean();
      Transferable files = new Transferable()
      {
         public DataFlavor[] getTransferDataFlavors()
         {
            return new DataFlavor[] {DataFlavor.javaFileListFlavor};
         }

         public boolean isDataFlavorSupported(DataFlavor flavor)
         {
            return DataFlavor.javaFileListFlavor.equals(flavor);
         }

         public Object getTransferData(DataFlavor flavor)
         {
            // A non-model file comes first in the list; the title check below shows the window
            // opened dropped.xml from the same drop.
            return List.of(new File(RunningProgram.dir, "notes.txt"), dropped);
         }
      };
      // A drop event built by hand: it supplies the file list, ignores acceptDrop and records what
      // the window passes to dropComplete.
      SwingUtilities.invokeLater(() -> w.getDropTarget().drop(new DropTargetDropEvent(w.getDropTarget().getDropTargetContext(),
         new Point(10, 10), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY)
      {
         public Transferable getTransferable()
         {
            return files;
         }

         public void acceptDrop(int action)
         {
         }

         public void dropComplete(boolean success)
         {
            completed.set(success);
         }
      }));
      waitFor(() -> w.getTitle().equals(title("dropped.xml")));
      // The window reported the drop as successful.
      assertTrue(completed.get());
      assertEquals(dropped, edt(w::getCurrentDocument).getPropertyValue("#file"));
   }

   @Test
   void preferencesAreSavedAndReadBack() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      // showAboutDialogWindow shows the preferences dialog, an AboutDialog.
      SwingUtilities.invokeLater(w::showAboutDialogWindow);
      AboutDialog preferences = (AboutDialog) dialog(x -> x instanceof AboutDialog);
      SwingUtilities.invokeLater(() -> {
         // Index 2 of the language list reads back as "da", index 2 of the theme list as
         // "FLATLAF", and editor mode index 1 as 1.
         preferences.prefLanguage.setSelectedIndex(2);
         preferences.prefTheme.setSelectedIndex(2);
         preferences.prefScale.setValue(1.5);
         preferences.prefEditorMode.setSelectedIndex(1);
         preferences.overlaps.setSelected(false);
         // Set and confirmed in one queued step, because OK shows a modal restart notice that
         // answer must close.
         preferences.okAction.actionPerformed(null);
      });
      assertEquals(MESSAGES.getString("si_please_restart"), answer("OK"));
      try
      {
         // No control in the dialog is used for the grid; it is set directly so the save has a
         // view option to write.
         Main.editorOptions.showGrid = false;
         // what the window does on exit, then the options as the next start reads them
         Main.saveOptions();
         MainOptions read = new MainOptions();
         assertEquals("da", read.language);
         assertEquals("FLATLAF", read.themeName);
         assertEquals(1.5f, read.fontScale, 0.001);
         assertEquals(1, read.editorMode);
         assertFalse(read.checkOverlaps);
         // Editor view options are read back under the name "editor".
         assertFalse(new ViewOptions("editor").showGrid);
         // The recent files list survives the save and read as it is.
         assertEquals(Main.mainOptions.recentOpenedFiles, read.recentOpenedFiles);
      }
      finally
      {
         // the running program's editing options back at their defaults for the tests after this one
         Main.mainOptions.editorMode = 0;
         Main.mainOptions.checkOverlaps = true;
         Main.editorOptions.showGrid = true;
      }
   }

   @Test
   void aboutAndLicenceShowTheEnginesRefusal() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      SwingUtilities.invokeLater(() -> w.aboutAction.actionPerformed(null));
      String about = answer("OK");
      // The About pane's message names the long version and tells that the engine gave no licence
      // information.
      assertTrue(about.contains(Main.getLongVersion()), about);
      assertTrue(about.contains("no license information"), about);

      // a key is asked for, the engine refuses it, and the dialog comes back
      SwingUtilities.invokeLater(w::requestLeaseDialog);
      JDialog lease = dialog(x -> !find(x.getContentPane(), LeaseDialogPanel.class).isEmpty());
      edt(() -> {
         // The key is typed and OK pressed in one Swing step.
         find(lease.getContentPane(), LeaseDialogPanel.class).get(0).keyField.setText("TEST-KEY-1");
         press(lease.getContentPane(), "OK");
      });
      // The refusal shows in its own option pane; once it is answered, the lease dialog comes
      // back.
      assertEquals("The licence key was refused: this engine grants no licences.", answer("OK"));
      JDialog again = dialog(x -> !find(x.getContentPane(), LeaseDialogPanel.class).isEmpty());
      // The key typed before is still in the field.
      assertEquals("TEST-KEY-1", edt(() -> find(again.getContentPane(), LeaseDialogPanel.class).get(0).keyField.getText()));
      // Cancel closes the dialog, so no dialog is left showing for the tests after this one.
      edt(() -> press(again.getContentPane(), "Cancel"));
   }

   @Test
   void pluginWorkspaceIsATab() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      // "Demo" is the title DemoPlugin's workspace gives; index above 0 means another tab precedes
      // it.
      int index = edt(() -> w.tabs.indexOfTab("Demo"));
      assertTrue(index > 0);
      // The plugin's workspace is shown wrapped in a PluginWorkspaceView.
      assertTrue(edt(() -> w.tabs.getComponentAt(index)) instanceof PluginWorkspaceView);
      // before the first tab with a higher index: the queries tab (400)
      assertSame(w.queriesTab, edt(() -> w.tabs.getComponentAt(index + 1)));
      // The tooltip comes from the workspace's getTitleToolTip.
      assertEquals("demo workspace", edt(() -> w.tabs.getToolTipTextAt(index)));
      edt(() -> w.tabs.setSelectedIndex(index));
      // Selecting the tab calls setActive(true), which DemoPlugin records in this system property;
      // leaving the tab sets it to false.
      assertEquals("true", System.getProperty("demo.plugin.active"));
      edt(() -> w.tabs.setSelectedComponent(w.editorTab));
      assertEquals("false", System.getProperty("demo.plugin.active"));
   }
}
