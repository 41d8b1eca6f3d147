package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.Document;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import enginestub.EngineStub;

/**
 * The program as a user starts it (Main.main with --enginePath naming a launcher of the stand-in
 * engine), once for the tests that need its window, and the means to answer its dialogs.
 */
final class RunningProgram
{
   static final String MODEL =
      "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
      + "<nta><declaration>chan c; int x = 3; clock t;</declaration>"
      + "<template><name>P</name>"
      + "<location id=\"id0\" x=\"0\" y=\"0\"><name>idle</name></location>"
      + "<location id=\"id1\" x=\"100\" y=\"0\"><name>busy</name></location>"
      + "<init ref=\"id0\"/>"
      + "<transition><source ref=\"id0\"/><target ref=\"id1\"/><label kind=\"synchronisation\" x=\"0\" y=\"0\">c!</label></transition>"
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

   static File dir;
   static File engine;
   private static SystemInspector window;

   private RunningProgram()
   {
   }

   static synchronized SystemInspector start() throws Exception
   {
      if (window != null)
      {
         return window;
      }
      dir = Files.createTempDirectory("talvitec-test").toFile();
      System.setProperty("java.util.prefs.userRoot", new File(dir, "prefs").getPath());
      engine = new File(dir, "engine");
      String java = new File(System.getProperty("java.home"), "bin/java").getPath();
      String cp = location(EngineStub.class) + File.pathSeparator + location(Gson.class);
      Files.writeString(engine.toPath(), "#!/bin/sh\nexec \"" + java + "\" -cp \"" + cp + "\" enginestub.EngineStub \"$@\"\n");
      engine.setExecutable(true);
      File model = model("first", "");
      // windows that other tests made are not this program's
      List<Frame> others = List.of(Frame.getFrames());
      Main.main(new String[] {"--enginePath", engine.getPath(), model.getPath()});
      SystemInspector[] found = new SystemInspector[1];
      waitFor(() -> {
         for (Frame f : Frame.getFrames())
         {
            if (f instanceof SystemInspector && f.isVisible() && !others.contains(f))
            {
               found[0] = (SystemInspector) f;
            }
         }
         return found[0] != null && found[0].queriesTab.canCheck;
      });
      window = found[0];
      return window;
   }

   /** A model file with the given queries (query elements). */
   static File model(String name, String queries) throws Exception
   {
      File file = new File(dir, name + ".xml");
      Files.writeString(file.toPath(), MODEL.replace("QUERIES", queries), StandardCharsets.UTF_8);
      return file;
   }

   /** Opens the model in the window as File > Open does, and returns its document. */
   static Document open(SystemInspector w, String name, String queries) throws Exception
   {
      File file = model(name, queries);
      int lines = edt(() -> status(w.queriesTab).size());
      edt(() -> {
         w.tabs.setSelectedComponent(w.queriesTab);
         w.openSystem(file);
      });
      // reconnected: "disconnected", the connection and the engine's version are logged
      waitFor(() -> status(w.queriesTab).size() >= lines + 3 && w.queriesTab.canCheck);
      return edt(() -> w.getCurrentDocument());
   }

   static String query(String formula, String comment)
   {
      return "<query><formula>" + formula.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
         + "</formula><comment>" + comment + "</comment></query>";
   }

   static void edt(Runnable r) throws Exception
   {
      SwingUtilities.invokeAndWait(r);
   }

   static <T> T edt(Callable<T> c) throws Exception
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
      return (T) out[0];
   }

   /** Waits (up to 20 s) until the condition holds on the Swing thread. */
   static void waitFor(BooleanSupplier condition) throws Exception
   {
      boolean[] holds = new boolean[1];
      for (int i = 0; i < 200 && !holds[0]; i++)
      {
         SwingUtilities.invokeAndWait(() -> holds[0] = condition.getAsBoolean());
         if (!holds[0])
         {
            Thread.sleep(100);
         }
      }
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
                  open.append(": ").append(((MessageDialog2) x).messageField.getText().replaceAll("<[^>]*>", " ").trim());
               }
            }
         }
         return open.toString();
      });
   }

   static <T extends Component> List<T> find(Container c, Class<T> type)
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

   /** The next shown dialog that passes the test. */
   static JDialog dialog(Predicate<JDialog> test) throws Exception
   {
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
   static void choose(File file) throws Exception
   {
      JDialog d = dialog(x -> !find(x.getContentPane(), JFileChooser.class).isEmpty());
      edt(() -> {
         JFileChooser chooser = find(d.getContentPane(), JFileChooser.class).get(0);
         chooser.setSelectedFile(file);
         chooser.approveSelection();
      });
   }

   /** Closes the next message dialog of the program and returns its text. */
   static String closeMessage() throws Exception
   {
      MessageDialog2 d = (MessageDialog2) dialog(x -> x instanceof MessageDialog2);
      return edt(() -> {
         String text = d.messageField.getText().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
         d.closeButton.doClick();
         return text;
      });
   }

   /** Presses the button in the next option pane and returns its message. */
   static String answer(String button) throws Exception
   {
      JDialog d = dialog(x -> !find(x.getContentPane(), JOptionPane.class).isEmpty());
      return edt(() -> {
         String message = String.valueOf(find(d.getContentPane(), JOptionPane.class).get(0).getMessage());
         for (JButton b : find(d.getContentPane(), JButton.class))
         {
            if (button.equals(b.getText()))
            {
               b.doClick();
            }
         }
         return message;
      });
   }

   /** The menu item with the text, anywhere under the menu. */
   static JMenuItem item(MenuElement menu, String text)
   {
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
      javax.swing.ListModel model = find(tab, javax.swing.JList.class).get(1).getModel();
      for (int i = 0; i < model.getSize(); i++)
      {
         lines.add(String.valueOf(model.getElementAt(i)).trim());
      }
      return lines;
   }

   static String location(Class<?> c)
   {
      try
      {
         return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }
}
