package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.talvitec.engine.BinaryResolution;
import com.talvitec.engine.connection.CommandConnection;
import com.talvitec.gui.Main;
import com.talvitec.gui.MainOptions;
import com.talvitec.gui.OSLCOptions;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentPrototype;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import enginestub.EngineStub;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window as Main starts it (Main.initialize with a model file, an install directory with
 * a plugin jar), driven through its actions; each dialog they open is answered as a user would.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(60)
class SystemInspectorTest
{
   static final String MODEL =
      "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
      + "<nta><declaration>chan go;</declaration>"
      + "<template><name>Sender</name>"
      + "<location id=\"id0\" x=\"0\" y=\"0\"><name>Idle</name></location>"
      + "<location id=\"id1\" x=\"150\" y=\"0\"><name>Sent</name></location>"
      + "<init ref=\"id0\"/>"
      + "<transition><source ref=\"id0\"/><target ref=\"id1\"/><label kind=\"synchronisation\" x=\"40\" y=\"-20\">go!</label></transition>"
      + "</template>"
      + "<template><name>Receiver</name>"
      + "<location id=\"id2\" x=\"0\" y=\"0\"><name>Wait</name></location>"
      + "<init ref=\"id2\"/>"
      + "</template>"
      + "<system>S = Sender();\nR = Receiver();\nsystem S, R;</system></nta>";

   static final String PLUGIN =
      "package demo;\n"
      + "public class DemoPlugin implements com.talvitec.plugin.Plugin {\n"
      + "  public DemoPlugin(com.talvitec.plugin.Registry registry) {}\n"
      + "  public com.talvitec.plugin.PluginWorkspace[] getWorkspaces() {\n"
      + "    return new com.talvitec.plugin.PluginWorkspace[] { new com.talvitec.plugin.PluginWorkspace() {\n"
      + "      public java.awt.Component getComponent() { return new javax.swing.JLabel(\"demo\"); }\n"
      + "      public String getTitle() { return \"Demo\"; }\n"
      + "      public String getTitleToolTip() { return \"demo workspace\"; }\n"
      + "      public javax.swing.Icon getIcon() { return null; }\n"
      + "      public int getDevelopmentIndex() { return 300; }\n"
      + "      public boolean getCanZoom() { return false; }\n"
      + "      public boolean getCanZoomToFit() { return false; }\n"
      + "      public void setZoom(double zoom) {}\n"
      + "      public void zoomToFit() {}\n"
      + "      public void zoomIn() {}\n"
      + "      public void zoomOut() {}\n"
      + "      public void setActive(boolean active) { System.setProperty(\"demo.plugin.active\", String.valueOf(active)); }\n"
      + "    }};\n"
      + "  }\n"
      + "}\n";

   static final ResourceBundle MESSAGES = ResourceBundle.getBundle("locale.SystemInspector");

   @TempDir
   static Path dir;
   static Path model;
   static SystemInspector frame;

   // Main's statics as they were before this class: its window and dialogs, options and install
   // directory go back in place afterwards for the tests that share the JVM
   static final String[] STATICS = {"frame", "errorDialog", "warningDialog", "fatalErrorDialog", "queryResultDialog",
      "choiceDialog", "mainOptions", "editorOptions", "displayOptions", "oslcRequirementOptions", "oslcModelOptions",
      "oslcSuiteOptions", "oslcUploadOptions", "binaryResolution"};
   static final Map<String, Object> saved = new HashMap<>();

   static Field mainField(String name) throws Exception
   {
      Field field = Main.class.getDeclaredField(name);
      field.setAccessible(true);
      return field;
   }

   @BeforeAll
   static void start() throws Exception
   {
      for (String name : STATICS)
      {
         saved.put(name, mainField(name).get(null));
      }
      if (Main.mainOptions == null)
      {
         Main.mainOptions = new MainOptions();
      }
      if (Main.editorOptions == null)
      {
         Main.editorOptions = new ViewOptions("editor");
         Main.displayOptions = new ViewOptions("display");
      }
      if (Main.oslcRequirementOptions == null)
      {
         Main.oslcRequirementOptions = new OSLCOptions("oslcRequirements");
         Main.oslcModelOptions = new OSLCOptions("oslcModels");
         Main.oslcSuiteOptions = new OSLCOptions("oslcSuite");
         Main.oslcUploadOptions = new OSLCOptions("oslcUpload");
      }
      // the release server is out of reach: its requests go to a closed port on this machine
      try (ServerSocket closed = new ServerSocket(0))
      {
         System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
      }
      System.setProperty("https.proxyHost", "127.0.0.1");

      model = dir.resolve("model.xml");
      Files.writeString(model, MODEL);
      Path install = dir.resolve("install");
      buildPlugin(Files.createDirectories(install.resolve("plugins")).resolve("demo.jar"));
      Main.binaryResolution = new BinaryResolution(install.toFile());

      Method initialize = Main.class.getDeclaredMethod("initialize", URI.class);
      initialize.setAccessible(true);
      onEdt(() -> initialize.invoke(null, model.toUri()));
      frame = (SystemInspector) mainField("frame").get(null);
   }

   @AfterAll
   static void close() throws Exception
   {
      frame.engine.forceDisconnect();
      Field keys = SystemInspector.class.getDeclaredField("keyDispatcher");
      keys.setAccessible(true);
      onEdt(() -> {
         java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher((KeyDispatcher) keys.get(frame));
         frame.dispose();
         return null;
      });
      for (String name : STATICS)
      {
         mainField(name).set(null, saved.get(name));
      }
      System.clearProperty("https.proxyHost");
      System.clearProperty("https.proxyPort");
   }

   static void buildPlugin(Path jar) throws Exception
   {
      Path src = Files.createDirectories(dir.resolve("plugin/demo")).resolve("DemoPlugin.java");
      Files.writeString(src, PLUGIN);
      Path classes = Files.createDirectories(dir.resolve("plugin/classes"));
      JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
      assertEquals(0, javac.run(null, null, null, "-cp", System.getProperty("java.class.path"),
         "-d", classes.toString(), src.toString()));
      Manifest manifest = new Manifest();
      manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
      manifest.getMainAttributes().putValue("Talvitec-Plugin", "demo.DemoPlugin");
      try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest))
      {
         for (File f : classes.resolve("demo").toFile().listFiles())
         {
            out.putNextEntry(new JarEntry("demo/" + f.getName()));
            out.write(Files.readAllBytes(f.toPath()));
            out.closeEntry();
         }
      }
   }

   // ------------------------------------------------------------ driving the window

   static <T> T onEdt(Callable<T> call) throws Exception
   {
      AtomicReference<T> result = new AtomicReference<>();
      AtomicReference<Exception> failure = new AtomicReference<>();
      SwingUtilities.invokeAndWait(() -> {
         try
         {
            result.set(call.call());
         }
         catch (Exception e)
         {
            failure.set(e);
         }
      });
      if (failure.get() != null)
      {
         throw failure.get();
      }
      return result.get();
   }

   /**
    * Runs a step of an answer on the event thread without waiting for the dialogs it may open;
    * the empty call after it returns once the step ran or a modal dialog took over.
    */
   static void later(Runnable step) throws Exception
   {
      SwingUtilities.invokeLater(step);
      onEdt(() -> null);
   }

   static <T extends Component> T find(Container root, Class<T> kind, String text)
   {
      for (Component c : root.getComponents())
      {
         if (kind.isInstance(c) && c.isShowing()
               && (text == null || !(c instanceof AbstractButton) || text.equals(((AbstractButton) c).getText())))
         {
            return kind.cast(c);
         }
         if (c instanceof Container)
         {
            T found = find((Container) c, kind, text);
            if (found != null)
            {
               return found;
            }
         }
      }
      return null;
   }

   // the showing dialog that holds a component of this kind (and text), or null
   static <T extends Component> T inDialog(Class<T> kind, String text) throws Exception
   {
      return onEdt(() -> {
         for (Window w : Window.getWindows())
         {
            if (w instanceof JDialog && w.isShowing())
            {
               T found = find(w, kind, text);
               if (found != null)
               {
                  return found;
               }
            }
         }
         return null;
      });
   }

   interface Answer
   {
      // true once the answer was given
      boolean give() throws Exception;
   }

   static Answer click(String text)
   {
      return () -> {
         AbstractButton button = inDialog(AbstractButton.class, text);
         if (button == null)
         {
            return false;
         }
         later(button::doClick);
         return true;
      };
   }

   // the message of the option pane shown, then its button
   static Answer read(List<Object> messages, String button)
   {
      return () -> {
         JOptionPane pane = inDialog(JOptionPane.class, null);
         if (pane == null || inDialog(AbstractButton.class, button) == null)
         {
            return false;
         }
         messages.add(pane.getMessage());
         return click(button).give();
      };
   }

   static Answer choose(File file)
   {
      return () -> {
         JFileChooser chooser = inDialog(JFileChooser.class, null);
         if (chooser == null)
         {
            return false;
         }
         later(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
         });
         return true;
      };
   }

   static <T extends Component> Answer with(Class<T> kind, Consumer<T> action)
   {
      return () -> {
         T c = inDialog(kind, null);
         if (c == null)
         {
            return false;
         }
         later(() -> action.accept(c));
         return true;
      };
   }

   static final String DONT_SAVE = MESSAGES.getString("si_saveOptions_dontSave");

   /**
    * Runs the action on the event thread and gives the answers in turn, each as soon as its dialog
    * shows; an unsaved-changes question that comes before an answer is declined when tolerated.
    */
   static void answering(boolean tolerateUnsaved, Runnable action, Answer... answers) throws Exception
   {
      AtomicBoolean done = new AtomicBoolean();
      SwingUtilities.invokeLater(() -> {
         try
         {
            action.run();
         }
         finally
         {
            done.set(true);
         }
      });
      long end = System.currentTimeMillis() + 20000;
      int next = 0;
      while (next < answers.length || !done.get())
      {
         if (System.currentTimeMillis() > end)
         {
            fail("no dialog for answer " + next);
         }
         if (next < answers.length && answers[next].give())
         {
            next++;
         }
         else if (tolerateUnsaved && !click(DONT_SAVE).give())
         {
            Thread.sleep(50);
         }
         else if (!tolerateUnsaved)
         {
            Thread.sleep(50);
         }
      }
      onEdt(() -> null);
   }

   static void waitFor(Callable<Boolean> condition) throws Exception
   {
      long end = System.currentTimeMillis() + 20000;
      while (!onEdt(condition))
      {
         if (System.currentTimeMillis() > end)
         {
            fail("condition not reached");
         }
         Thread.sleep(50);
      }
   }

   static Document document() throws Exception
   {
      return onEdt(frame::getCurrentDocument);
   }

   static List<String> templates(Document document)
   {
      List<String> names = new ArrayList<>();
      for (AbstractTemplate t : document.getTemplateList())
      {
         names.add((String) t.getPropertyValue("name"));
      }
      return names;
   }

   // the rows the navigation tree shows (on the event thread)
   static List<String> treeRows()
   {
      List<String> rows = new ArrayList<>();
      SystemInspectorTree tree = frame.editorTab.navTreeView;
      for (int i = 0; i < tree.getRowCount(); i++)
      {
         Object node = tree.getPathForRow(i).getLastPathComponent();
         Component shown = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false,
            tree.getModel().isLeaf(node), i, false);
         rows.add(((javax.swing.JLabel) shown).getText());
      }
      return rows;
   }

   static String title(String name)
   {
      return name + " - " + Main.getShortVersion();
   }

   static Path copyOfModel(String name) throws Exception
   {
      return Files.writeString(dir.resolve(name), MODEL);
   }

   // ------------------------------------------------------------ the jobs

   @Test
   @Order(1)
   void startsWithTheModelFile() throws Exception
   {
      waitFor(() -> frame.isShowing());
      assertEquals(title("model.xml"), frame.getTitle());
      assertEquals(List.of("Sender", "Receiver"), templates(document()));
      waitFor(() -> treeRows().containsAll(List.of("Sender", "Receiver")));
      List<String> rows = onEdt(() -> treeRows());
      assertEquals(rows.indexOf("Sender") + 1, rows.indexOf("Receiver"));
      assertEquals(model.toFile().getAbsoluteFile().getParentFile(), Main.getCurrentDir());
      assertEquals(model.toFile().getAbsolutePath(), Main.mainOptions.recentOpenedFiles.get(0));
      // the version check of the start ends without a word
      assertEquals(Optional.empty(), new VersionChecker("5.1.0-beta5").future.join());
      assertNull(inDialog(JOptionPane.class, null));
   }

   @Test
   void newSystemAndModelFromUrl() throws Exception
   {
      answering(true, () -> frame.newSystemAction.actionPerformed(null));
      assertEquals(Main.getShortVersion(), frame.getTitle());
      Document created = document();
      assertEquals(List.of("Template"), templates(created));
      assertNull(created.getPropertyValue("#file"));

      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/models/remote.xml", exchange -> {
         byte[] body = MODEL.getBytes(StandardCharsets.UTF_8);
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
         onEdt(() -> {
            frame.openUri(uri, false);
            return null;
         });
      }
      finally
      {
         server.stop(0);
      }
      assertEquals(title("remote.xml"), frame.getTitle());
      assertEquals(List.of("Sender", "Receiver"), templates(document()));
      assertNull(document().getPropertyValue("#file"));
   }

   @Test
   void saveAsOpenReloadAndRecent() throws Exception
   {
      onEdt(() -> {
         frame.openSystem(model.toFile());
         return null;
      });
      Path saved = dir.resolve("saved.xml");
      answering(false, () -> frame.saveSystemAsAction.actionPerformed(null), choose(saved.toFile()));
      assertEquals(title("saved.xml"), frame.getTitle());
      assertEquals(saved.toFile(), document().getPropertyValue("#file"));
      assertEquals(List.of("Sender", "Receiver"), templates(new DocumentPrototype().load(saved.toUri(), new ArrayList())));
      assertEquals(saved.toFile().getAbsolutePath(), Main.mainOptions.recentOpenedFiles.get(0));

      // a change on disk comes in with Reload
      Files.writeString(saved, MODEL.replace("<name>Receiver</name>", "<name>Changed</name>"));
      answering(true, () -> frame.reloadAction.actionPerformed(null));
      assertEquals(List.of("Sender", "Changed"), templates(document()));

      Path other = copyOfModel("other.xml");
      answering(true, () -> frame.openSystemAction.actionPerformed(null), choose(other.toFile()));
      assertEquals(title("other.xml"), frame.getTitle());
      assertEquals(other.toFile().getAbsolutePath(), Main.mainOptions.recentOpenedFiles.get(0));
      assertEquals(saved.toFile().getAbsolutePath(), Main.mainOptions.recentOpenedFiles.get(1));

      // the second recent file, as the Open recent menu lists it
      RecentFileMenuItem item = onEdt(() -> {
         for (Component c : frame.getJMenuBar().getMenu(0).getMenuComponents())
         {
            if (c instanceof javax.swing.JMenu && MESSAGES.getString("si_mb_file_openRecent").equals(((javax.swing.JMenu) c).getText()))
            {
               return (RecentFileMenuItem) ((javax.swing.JMenu) c).getMenuComponent(1);
            }
         }
         return null;
      });
      assertEquals(saved.toFile().getAbsolutePath(), item.getToolTipText());
      answering(true, item::doClick);
      assertEquals(title("saved.xml"), frame.getTitle());
      assertEquals(List.of("Sender", "Changed"), templates(document()));
   }

   @Test
   void saveAsXtaWithoutEngine() throws Exception
   {
      // a system line the engine cannot compile, if one answers at all
      Path broken = Files.writeString(dir.resolve("broken.xml"), MODEL.replace("system S, R;", "system S, R, Nobody;"));
      onEdt(() -> {
         frame.openSystem(broken.toFile());
         return null;
      });
      // an engine that cannot be started
      frame.engine.forceDisconnect();
      frame.engine.resetConnections(List.of(new CommandConnection("None", "\"" + dir.resolve("no-engine") + "\"")));
      frame.engine.setConnectionMode("None");
      Path xta = dir.resolve("plain.xta");
      List<Object> warned = new ArrayList<>();
      // the queries go to their own file, then the engine's missing check is reported
      answering(false, () -> frame.saveSystemAsAction.actionPerformed(null), choose(xta.toFile()),
         choose(dir.resolve("plain.q").toFile()), () -> {
            MessageDialog2 shown = onEdt(() -> {
               for (Window w : Window.getWindows())
               {
                  if (w instanceof MessageDialog2 && w.isShowing())
                  {
                     return (MessageDialog2) w;
                  }
               }
               return null;
            });
            if (shown == null)
            {
               return false;
            }
            String text = onEdt(() -> shown.messageField.getDocument().getText(0, shown.messageField.getDocument().getLength()));
            later(shown.closeButton::doClick);
            // the syntax errors found when the broken model was opened may be reported first
            if (!text.contains(MESSAGES.getString("si_saveErrorMessage")))
            {
               return false;
            }
            warned.add(text);
            return true;
         });
      assertTrue(Files.readString(xta).contains("system S, R, Nobody;"));
      assertTrue(warned.get(0).toString().contains(MESSAGES.getString("si_saveErrorMessage")));
      assertEquals(title("plain.xta"), frame.getTitle());
   }

   @Test
   void confirmBeforeDiscardingChanges() throws Exception
   {
      Path file = copyOfModel("edited.xml");
      onEdt(() -> {
         frame.openSystem(file.toFile());
         return null;
      });
      onEdt(() -> {
         frame.addTemplateAction.actionPerformed(null);
         return null;
      });
      assertEquals(3, templates(document()).size());

      List<Object> asked = new ArrayList<>();
      answering(false, () -> frame.newSystemAction.actionPerformed(null), read(asked, MESSAGES.getString("si_saveOptions_cancel")));
      assertEquals(List.of(MESSAGES.getString("si_unsavedMessage")), asked);
      assertEquals(3, templates(document()).size());
      assertEquals(title("edited.xml"), frame.getTitle());

      // closing the window asks too; Cancel keeps it open
      answering(false, () -> frame.exitAction.actionPerformed(null), click(MESSAGES.getString("si_saveOptions_cancel")));
      assertTrue(frame.isShowing());

      // Save writes the change before the new model comes
      answering(false, () -> frame.newSystemAction.actionPerformed(null), click(MESSAGES.getString("si_saveOptions_save")));
      assertEquals(List.of("Template"), templates(document()));
      assertEquals(3, templates(new DocumentPrototype().load(file.toUri(), new ArrayList())).size());
   }

   @Test
   void importTemplatesAndOpenExample() throws Exception
   {
      onEdt(() -> {
         frame.openSystem(model.toFile());
         return null;
      });
      Path other = Files.writeString(dir.resolve("library.xml"), MODEL.replace("Sender", "Extra").replace("Receiver", "Spare"));
      ResourceBundle editor = ResourceBundle.getBundle("locale.Editor");
      answering(false, () -> frame.importTemplateAction.actionPerformed(null), choose(other.toFile()),
         click(editor.getString("glo_all")), click(editor.getString("glo_ok")));
      assertEquals(List.of("Sender", "Receiver", "Extra", "Spare"), templates(document()));
      onEdt(() -> {
         frame.undoAction.actionPerformed(null);
         return null;
      });
      assertEquals(List.of("Sender", "Receiver"), templates(document()));

      // the bundled example, listed from ExampleSystems/
      waitFor(() -> frame.openExampleMenu.isEnabled());
      JMenuItem example = onEdt(() -> (JMenuItem) frame.openExampleMenu.getMenuComponent(0));
      assertEquals("handshake", example.getText());
      answering(true, example::doClick);
      assertEquals(title("handshake.xml"), frame.getTitle());
      assertEquals(List.of("Sender", "Receiver"), templates(document()));
      assertNull(document().getPropertyValue("#file"));
   }

   @Test
   void dropModelFile() throws Exception
   {
      Path dropped = copyOfModel("dropped.xml");
      onEdt(() -> {
         frame.newSystem();
         return null;
      });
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
            return List.of(dir.resolve("notes.txt").toFile(), dropped.toFile());
         }
      };
      answering(true, () -> frame.getDropTarget().drop(new DropTargetDropEvent(frame.getDropTarget().getDropTargetContext(),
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
      assertTrue(completed.get());
      assertEquals(title("dropped.xml"), frame.getTitle());
      assertEquals(dropped.toFile(), document().getPropertyValue("#file"));
   }

   @Test
   void preferencesAreSavedAndReadBack() throws Exception
   {
      Preferences node = Preferences.userRoot().node("/com/talvitec/gui");
      Map<String, String> before = new HashMap<>();
      MainOptions options = Main.mainOptions;
      ViewOptions editorOptions = Main.editorOptions;
      Main.mainOptions = new MainOptions();
      Main.editorOptions = new ViewOptions("editor");
      for (String key : node.keys())
      {
         before.put(key, node.get(key, null));
      }
      try
      {
         List<Object> told = new ArrayList<>();
         answering(false, frame::showAboutDialogWindow, setPreferences(), read(told, "OK"));
         assertEquals(List.of(MESSAGES.getString("si_please_restart")), told);
         Main.editorOptions.showGrid = false;
         // what the window does on exit
         Main.saveOptions();

         MainOptions read = new MainOptions();
         assertEquals("da", read.language);
         assertEquals("FLATLAF_DARK", read.themeName);
         assertTrue(read.getTheme().dark);
         assertEquals(1.5f, read.fontScale, 0.001);
         assertEquals(1, read.editorMode);
         assertFalse(read.checkOverlaps);
         assertFalse(new ViewOptions("editor").showGrid);
         assertEquals(Main.mainOptions.recentOpenedFiles, read.recentOpenedFiles);
      }
      finally
      {
         for (String key : node.keys())
         {
            node.remove(key);
         }
         before.forEach(node::put);
         node.flush();
         Main.mainOptions = options;
         Main.editorOptions = editorOptions;
      }
   }

   Answer setPreferences()
   {
      return () -> {
         AboutDialog dialog = onEdt(() -> {
            for (Window w : Window.getWindows())
            {
               if (w instanceof AboutDialog && w.isShowing())
               {
                  return (AboutDialog) w;
               }
            }
            return null;
         });
         if (dialog == null)
         {
            return false;
         }
         later(() -> {
            dialog.prefLanguage.setSelectedIndex(2);
            dialog.prefTheme.setSelectedIndex(3);
            dialog.prefScale.setValue(1.5);
            dialog.prefEditorMode.setSelectedIndex(1);
            dialog.overlaps.setSelected(false);
            dialog.okAction.actionPerformed(null);
         });
         return true;
      };
   }

   @Test
   void aboutAndLicenceShowTheEnginesRefusal() throws Exception
   {
      String java = new File(System.getProperty("java.home"), "bin/java").getPath();
      String cp = new File(EngineStub.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator
         + new File(Gson.class.getProtectionDomain().getCodeSource().getLocation().toURI());
      frame.engine.resetConnections(List.of(new CommandConnection("Stand-in",
         "\"" + java + "\" \"-cp\" \"" + cp + "\" \"enginestub.EngineStub\"")));
      frame.engine.setConnectionMode("Stand-in");
      frame.engine.connect().join();

      List<Object> about = new ArrayList<>();
      answering(false, () -> frame.aboutAction.actionPerformed(null), read(about, "OK"));
      javax.swing.text.Document shown = ((JEditorPane) about.get(0)).getDocument();
      String text = shown.getText(0, shown.getLength());
      assertTrue(text.contains(Main.getLongVersion()));
      assertTrue(text.contains("no license information"));

      // a key is asked for, the engine refuses it, and the dialog comes back
      List<Object> refusal = new ArrayList<>();
      List<String> keys = new ArrayList<>();
      answering(false, frame::requestLeaseDialog,
         with(LeaseDialogPanel.class, panel -> panel.keyField.setText("TEST-KEY-1")), click("OK"),
         read(refusal, "OK"),
         with(LeaseDialogPanel.class, panel -> keys.add(panel.keyField.getText())), click("Cancel"));
      assertEquals(List.of("The licence key was refused: this engine grants no licences."), refusal);
      assertEquals(List.of("TEST-KEY-1"), keys);
      frame.engine.forceDisconnect();
   }

   @Test
   void pluginWorkspaceIsATab() throws Exception
   {
      int index = onEdt(() -> frame.tabs.indexOfTab("Demo"));
      assertTrue(index > 0);
      Component view = onEdt(() -> frame.tabs.getComponentAt(index));
      assertTrue(view instanceof PluginWorkspaceView);
      // before the first tab with a higher index: the queries tab (400)
      assertSame(frame.queriesTab, onEdt(() -> frame.tabs.getComponentAt(index + 1)));
      assertEquals("demo workspace", onEdt(() -> frame.tabs.getToolTipTextAt(index)));
      onEdt(() -> {
         frame.tabs.setSelectedIndex(index);
         return null;
      });
      assertEquals("true", System.getProperty("demo.plugin.active"));
      onEdt(() -> {
         frame.tabs.setSelectedComponent(frame.editorTab);
         return null;
      });
      assertEquals("false", System.getProperty("demo.plugin.active"));
   }
}
