package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.QueryList;
import com.talvitec.plugin.Plugin;
import com.talvitec.plugin.PluginWorkspace;
import com.talvitec.plugin.Registry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * The program as a user starts it, once for all tests that need it: Main.main with ARGS and a
 * model file, from talvitec.jar in its install directory target/ (pom.xml lays it out before the
 * tests: the stand-in engine and language server in bin/; it also gives the tests LSC templates
 * and preferences of their own), with DemoPlugin in plugins/ while it starts. Called from the
 * test thread:
 * <ul>
 * <li>start(): the main window, the program started on the first call; dir: the folder of the
 * tests' files (set by start());</li>
 * <li>MODEL: processes P (idle, busy) and Q (wait, got) synchronising on c, with QUERIES in place
 * of its query elements; model(name, queries) writes it as dir/NAME.xml, query(formula, comment)
 * is one query element; open(window, file) and open(window, name, queries) open a file as
 * File &gt; Open does and return its document once the engine has it; verify(tab, queries, places)
 * checks queries and waits for their results;</li>
 * <li>edt(runnable), edt(callable): run on the Swing thread and wait, also for what the step
 * queued; waitFor(condition): waits up to 20 s for a condition checked on the Swing thread, and
 * fails naming the dialogs left open;</li>
 * <li>find(container, type), item(menu, text), press(container, text), status(queriesTab): the
 * components of a type, a menu item, the buttons with a text pressed (on the Swing thread), the
 * verifier's status lines;</li>
 * <li>after an action started with SwingUtilities.invokeLater: dialog(test), choose(file),
 * answer(button), closeMessage(): the next dialog shown, a file chooser answered, an option pane
 * answered (its message returned), a message of the program closed (its text returned).</li>
 * </ul>
 */
public final class RunningProgram
{
   /**
    * Tests change this text with String.replace on "QUERIES", "<name>Q</name>", ">P<" and ">Q<".
    * replace changes every occurrence, so each of these must occur only once, or other text is
    * rewritten too. In the initial state (P.idle, Q.wait) the c!/c? pair is the only enabled
    * transition, and x = 3 is never assigned.
    */
   public static final String MODEL =
      "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
      + "<nta><declaration>chan c; int x = 3; clock t;</declaration>"
      + "<template><name>P</name>"
      + "<location id=\"id0\" x=\"0\" y=\"0\"><name>idle</name></location>"
      + "<location id=\"id1\" x=\"100\" y=\"0\"><name>busy</name></location>"
      + "<init ref=\"id0\"/>"
      + "<transition><source ref=\"id0\"/><target ref=\"id1\"/><label kind=\"synchronisation\" x=\"0\" y=\"0\" color=\"#ff0000\">c!</label></transition>"
      + "<transition><source ref=\"id1\"/><target ref=\"id0\"/></transition>"
      + "</template>"
      + "<template><name>Q</name>"
      + "<location id=\"id2\" x=\"0\" y=\"0\"><name>wait</name></location>"
      + "<location id=\"id3\" x=\"100\" y=\"0\"><name>got</name></location>"
      + "<init ref=\"id2\"/>"
      + "<transition><source ref=\"id2\"/><target ref=\"id3\"/><label kind=\"synchronisation\" x=\"0\" y=\"0\">c?</label></transition>"
      + "</template>"
      + "<system>system P, Q;\ngantt { Idle: P.idle -> 0; Busy: P.busy -> 1; Got: Q.got -> 2; }</system>"
      + "<queries>QUERIES</queries></nta>";

   /** The options the program is started with: each takes effect for the run. */
   public static final String[] ARGS = {"--theme", "FLATLAF_DARK", "--no-antialias", "--enginePath", "target/bin/talvitec-engine"};

   /**
    * Null until the first start().
    */
   public static File dir;
   /**
    * The window of the one program run; later start() calls return it.
    */
   private static SystemInspector window;

   private RunningProgram()
   {
   }

   /**
    * Synchronized so that two callers can't both see no window and start the program twice.
    */
   public static synchronized SystemInspector start() throws Exception
   {
      if (window != null)
      {
         return window;
      }
      // A fresh temporary folder for each run, so files of earlier runs don't show up.
      dir = Files.createTempDirectory("talvitec-test").toFile();
      // The plugin jar sits in plugins/ of the install directory only while the program starts,
      // and is removed once it has loaded.
      File plugins = new File(Main.getInstallDirectory(), "plugins");
      File jar = new File(plugins, "demo.jar");
      plugins.mkdir();
      Manifest manifest = new Manifest();
      manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
      manifest.getMainAttributes().putValue("Talvitec-Plugin", DemoPlugin.class.getName());
      // The jar has no entries. It is only the manifest, whose Talvitec-Plugin attribute names
      // DemoPlugin's class.
      new JarOutputStream(new FileOutputStream(jar), manifest).close();
      List<String> args = new ArrayList<>(List.of(ARGS));
      // The model file is the last argument, after the options.
      args.add(model("first", "").getPath());
      Main.main(args.toArray(new String[0]));
      // A one-element array, so the lambda can hand back the window it found.
      SystemInspector[] found = new SystemInspector[1];
      waitFor(() -> {
         for (Frame f : Frame.getFrames())
         {
            if (f instanceof SystemInspector && f.isVisible())
            {
               found[0] = (SystemInspector) f;
            }
         }
         // Being visible is not enough: the title shows that the model file is loaded, and
         // canCheck that checking is possible.
         return found[0] != null && found[0].getTitle().startsWith("first.xml") && found[0].queriesTab.canCheck;
      });
      // loaded: the install directory is the user's again
      jar.delete();
      plugins.delete();
      window = found[0];
      return window;
   }

   /** A plugin with one workspace, "Demo", that tells in demo.plugin.active whether it is shown. */
   public static final class DemoPlugin implements Plugin
   {
      /**
       * The registry is not used.
       */
      public DemoPlugin(Registry registry)
      {
      }

      public PluginWorkspace[] getWorkspaces()
      {
         return new PluginWorkspace[] {new PluginWorkspace()
         {
            public Component getComponent() { return new JLabel("demo"); }
            public String getTitle() { return "Demo"; }
            public String getTitleToolTip() { return "demo workspace"; }
            public Icon getIcon() { return null; }
            // 300 puts the tab before the queries tab, whose index is 400.
            public int getDevelopmentIndex() { return 300; }
            public boolean getCanZoom() { return false; }
            public boolean getCanZoomToFit() { return false; }
            public void setZoom(double zoom) {}
            public void zoomToFit() {}
            public void zoomIn() {}
            public void zoomOut() {}
            // The tab's selection is recorded in a system property, which pluginWorkspaceIsATab
            // reads.
            public void setActive(boolean active) { System.setProperty("demo.plugin.active", String.valueOf(active)); }
         }};
      }
   }

   /** MODEL with the given query elements, as dir/NAME.xml. */
   public static File model(String name, String queries) throws Exception
   {
      File file = new File(dir, name + ".xml");
      Files.writeString(file.toPath(), MODEL.replace("QUERIES", queries), StandardCharsets.UTF_8);
      return file;
   }

   public static Document open(SystemInspector w, String name, String queries) throws Exception
   {
      return open(w, model(name, queries));
   }

   /** Opens the file as File > Open does; returns its document once the engine has it. */
   public static Document open(SystemInspector w, File file) throws Exception
   {
      // The number of status lines before opening; the open is done once three more lines are
      // there.
      int lines = edt(() -> status(w.queriesTab).size());
      edt(() -> {
         w.tabs.setSelectedComponent(w.queriesTab);
         w.openSystem(file);
      });
      // reconnected: "disconnected", the connection and the engine's version are logged
      waitFor(() -> status(w.queriesTab).size() >= lines + 3 && w.queriesTab.canCheck);
      return edt(() -> w.getCurrentDocument());
   }

   /** Checks the queries at these places as the Check button does once licensed; waits for the last result. */
   public static void verify(QueriesTab tab, QueryList queries, int... places) throws Exception
   {
      // places must not be empty, because the wait below reads the last one.
      edt(() -> tab.queryJList.setSelectedIndices(places));
      // Queued, not waited for, so the wait below polls while the check runs.
      SwingUtilities.invokeLater(tab::verify);
      // Done when no simulation dialog is open and the last query's result has a timestamp.
      waitFor(() -> tab.simulationDialog.dialog == null && queries.get(places[places.length - 1]).getResult().getTimestamp() != null);
   }

   public static String query(String formula, String comment)
   {
      // & is escaped first, or the & of &lt; and &gt; would be escaped again: "E<> P.busy" becomes
      // "E&lt;&gt; P.busy". The comment is put in as it is.
      return "<query><formula>" + formula.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
         + "</formula><comment>" + comment + "</comment></query>";
   }

   public static void edt(Runnable r) throws Exception
   {
      SwingUtilities.invokeAndWait(r);
      // lets what the step queued run (the canvas's updates)
      SwingUtilities.invokeAndWait(() -> {});
   }

   /**
    * Exceptions of the callable are caught on the Swing thread and rethrown here, on the test
    * thread.
    */
   public static <T> T edt(Callable<T> c) throws Exception
   {
      Object[] out = new Object[1];
      Exception[] ex = new Exception[1];
      SwingUtilities.invokeAndWait(() -> {
         try
         {
            out[0] = c.call();
         }
         catch (Exception e)
         {
            ex[0] = e;
         }
      });
      if (ex[0] != null)
      {
         throw ex[0];
      }
      // Unchecked cast: a T other than what the callable returns fails with ClassCastException at
      // the caller.
      return (T) out[0];
   }

   /** Waits (up to 20 s) until the condition holds on the Swing thread. */
   public static void waitFor(BooleanSupplier condition) throws Exception
   {
      boolean[] holds = new boolean[1];
      // 200 tries with 100 ms sleeps make about 20 s, plus the time of the checks.
      for (int i = 0; i < 200 && !holds[0]; i++)
      {
         // The condition is checked on the Swing thread, so it may read Swing components.
         SwingUtilities.invokeAndWait(() -> holds[0] = condition.getAsBoolean());
         if (!holds[0])
         {
            Thread.sleep(100);
         }
      }
      // The failure message is built only when the wait fails.
      assertTrue(holds[0], () -> {
         // names the dialogs left open, the usual cause
         StringBuilder open = new StringBuilder("timed out; dialogs shown:");
         for (Window x : Window.getWindows())
         {
            if (x.isShowing() && x instanceof JDialog)
            {
               open.append(' ').append(((JDialog) x).getTitle());
               if (x instanceof MessageDialog2)
               {
                  // HTML tags are replaced by spaces.
                  open.append(": ").append(((MessageDialog2) x).messageField.getText().replaceAll("<[^>]*>", " ").trim());
               }
            }
         }
         return open.toString();
      });
   }

   /**
    * All components of the type below c, depth first, with parents before their children; c itself
    * is not included.
    */
   public static <T extends Component> List<T> find(Container c, Class<T> type)
   {
      List<T> out = new ArrayList<>();
      for (Component child : c.getComponents())
      {
         if (type.isInstance(child))
         {
            out.add((T) child);
         }
         if (child instanceof Container)
         {
            out.addAll(find((Container) child, type));
         }
      }
      return out;
   }

   /** Presses the buttons with the text in the container (on the Swing thread). */
   public static void press(Container c, String text)
   {
      // Every button with that text is clicked, not only the first.
      for (AbstractButton b : find(c, AbstractButton.class))
      {
         if (text.equals(b.getText()))
         {
            b.doClick();
         }
      }
   }

   /** The next shown dialog that passes the test. */
   public static JDialog dialog(Predicate<JDialog> test) throws Exception
   {
      // If several dialogs pass the test, the last in Window.getWindows() order wins. This fails
      // after the 20 s of waitFor.
      JDialog[] found = new JDialog[1];
      waitFor(() -> {
         for (Window x : Window.getWindows())
         {
            if (x.isShowing() && x instanceof JDialog && test.test((JDialog) x))
            {
               found[0] = (JDialog) x;
            }
         }
         return found[0] != null;
      });
      return found[0];
   }

   /** Answers the next file chooser with the file. */
   public static void choose(File file) throws Exception
   {
      // A file chooser's dialog is recognised by the JFileChooser in its content.
      JDialog d = dialog(x -> !find(x.getContentPane(), JFileChooser.class).isEmpty());
      edt(() -> {
         JFileChooser chooser = find(d.getContentPane(), JFileChooser.class).get(0);
         chooser.setSelectedFile(file);
         // Approving closes the chooser with the file as its selection.
         chooser.approveSelection();
      });
   }

   /** Closes the next message dialog of the program and returns its text. */
   public static String closeMessage() throws Exception
   {
      MessageDialog2 d = (MessageDialog2) dialog(x -> x instanceof MessageDialog2);
      return edt(() -> {
         // Tags become spaces and runs of whitespace become one space: "<html>a<br>b</html>" gives
         // "a b".
         String text = d.messageField.getText().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
         d.closeButton.doClick();
         return text;
      });
   }

   /** Presses the button in the next option pane and returns its message (a text's text). */
   public static String answer(String button) throws Exception
   {
      JDialog d = dialog(x -> !find(x.getContentPane(), JOptionPane.class).isEmpty());
      return edt(() -> {
         // The message is read before the button is pressed.
         Object message = find(d.getContentPane(), JOptionPane.class).get(0).getMessage();
         press(d.getContentPane(), button);
         // A message that is a text component gives its document's text; anything else gives its
         // String.valueOf.
         javax.swing.text.Document text = message instanceof JTextComponent ? ((JTextComponent) message).getDocument() : null;
         return text != null ? text.getText(0, text.getLength()) : String.valueOf(message);
      });
   }

   /** The menu item with the text, anywhere under the menu. */
   public static JMenuItem item(MenuElement menu, String text)
   {
      // Depth first; the first match wins, and null is returned if there is none.
      for (MenuElement e : menu.getSubElements())
      {
         if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
         {
            return (JMenuItem) e;
         }
         JMenuItem inner = item(e, text);
         if (inner != null)
         {
            return inner;
         }
      }
      return null;
   }

   /** The lines of the verifier's status list. */
   static List<String> status(QueriesTab tab)
   {
      List<String> lines = new ArrayList<>();
      // The status list is the second JList that find returns for the tab.
      javax.swing.ListModel model = find(tab, javax.swing.JList.class).get(1).getModel();
      for (int i = 0; i < model.getSize(); i++)
      {
         lines.add(String.valueOf(model.getElementAt(i)).trim());
      }
      return lines;
   }
}
