package com.talvitec.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.engine.connection.BundledConnection;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentPrototype;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line as a user gives it: each run is Main.main in its own JVM (the options end the
 * process), without a display and with its own preferences folder.
 */
class MainTest
{
   static final String MODEL =
      "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
      + "<nta><declaration>chan go;</declaration>"
      + "<template><name>Sender</name>"
      + "<location id=\"id0\" x=\"0\" y=\"0\"><name x=\"-10\" y=\"-30\">Idle</name></location>"
      + "<location id=\"id1\" x=\"150\" y=\"0\"><name x=\"140\" y=\"-30\">Sent</name></location>"
      + "<init ref=\"id0\"/>"
      + "<transition><source ref=\"id0\"/><target ref=\"id1\"/><label kind=\"synchronisation\" x=\"40\" y=\"-20\" color=\"#ff0000\">go!</label></transition>"
      + "</template>"
      + "<template><name>Receiver</name>"
      + "<location id=\"id2\" x=\"0\" y=\"0\"><name>Wait</name></location>"
      + "<location id=\"id3\" x=\"120\" y=\"0\" committed=\"true\"><name>Got</name></location>"
      + "<init ref=\"id2\"/>"
      + "<transition><source ref=\"id2\"/><target ref=\"id3\"/><label kind=\"synchronisation\" x=\"40\" y=\"-20\">go?</label></transition>"
      + "</template>"
      + "<system>S = Sender();\nR = Receiver();\nsystem S, R;</system></nta>";

   static final ResourceBundle LOCALE = ResourceBundle.getBundle("locale.Main");

   @TempDir
   Path dir;

   record Run(int code, String out, String err)
   {
   }

   Run run(String... args) throws Exception
   {
      List<String> command = new ArrayList<>(List.of(
         new File(System.getProperty("java.home"), "bin/java").getPath(),
         "-Djava.awt.headless=true",
         "-Djava.util.prefs.userRoot=" + dir.resolve("prefs"),
         "-cp", System.getProperty("java.class.path"),
         "com.talvitec.gui.Main"));
      command.addAll(List.of(args));
      File out = dir.resolve("out.txt").toFile();
      File err = dir.resolve("err.txt").toFile();
      Process process = new ProcessBuilder(command).redirectOutput(out).redirectError(err).start();
      assertTrue(process.waitFor(60, TimeUnit.SECONDS), "Main ended");
      return new Run(process.exitValue(), Files.readString(out.toPath()), Files.readString(err.toPath()));
   }

   String model() throws Exception
   {
      Path model = dir.resolve("model.xml");
      Files.writeString(model, MODEL);
      return model.toString();
   }

   String message(String key, Object argument)
   {
      return MessageFormat.format(LOCALE.getString(key), argument);
   }

   @Test
   void helpUnknownOptionAndSecondModel() throws Exception
   {
      String usage = LOCALE.getString("m_usage");
      Run help = run("--help");
      assertEquals(0, help.code());
      assertTrue(help.out().contains(usage));

      Run unknown = run("--bogus");
      assertEquals(1, unknown.code());
      assertTrue(unknown.err().contains(message("m_handleOption_unknownOption", "--bogus")));
      assertTrue(unknown.out().contains(usage));

      // a second model is reported with the usage; the run goes on (here to the missing display)
      String model = model();
      Run two = run(model, "other.xml");
      assertEquals(0, two.code());
      assertTrue(two.err().contains(message("m_invalidArgument", "other.xml")));
      assertTrue(two.out().contains(usage));
      assertTrue(two.out().contains(LOCALE.getString("m_gui_headlessModeNotSupported")));
   }

   @Test
   void exportTemplateByExtension() throws Exception
   {
      String model = model();
      Path svg = dir.resolve("sender.svg");
      assertEquals(0, run("--export", "Sender", svg.toString(), model).code());
      assertTrue(Files.readString(svg).contains("<svg"));
      // the red label keeps its colour
      assertTrue(Files.readString(svg).contains("fill=\"#ff0000\""));

      Path png = dir.resolve("sender.png");
      assertEquals(0, run("--export", "Sender", png.toString(), model).code());
      BufferedImage image = ImageIO.read(png.toFile());
      assertTrue(image.getWidth() > 100);

      // one page of the picture's size
      Path pdf = dir.resolve("sender.pdf");
      assertEquals(0, run("--export", "Sender", pdf.toString(), model).code());
      String text = Files.readString(pdf, StandardCharsets.ISO_8859_1);
      assertTrue(text.startsWith("%PDF") && text.contains("/Count 1"));
      Matcher box = Pattern.compile("/MediaBox \\[0\\.0+ 0\\.0+ ([\\d.]+) ([\\d.]+)\\]").matcher(text);
      assertTrue(box.find());
      assertEquals(image.getWidth(), Double.parseDouble(box.group(1)), 1);
      assertEquals(image.getHeight(), Double.parseDouble(box.group(2)), 1);

      Run missing = run("--export", "Nope", dir.resolve("nope.svg").toString(), model);
      assertEquals(1, missing.code());
      assertTrue(missing.err().contains(message("m_templateNotFoundError", "Nope")));
      assertFalse(Files.exists(dir.resolve("nope.svg")));

      String unknown = dir.resolve("sender.xyz").toString();
      Run format = run("--export", "Sender", unknown, model);
      assertEquals(1, format.code());
      assertTrue(format.err().contains(message("m_handleOption_formatNotSupported", unknown)));

      Run noModel = run("--export", "Sender", svg.toString());
      assertEquals(1, noModel.code());
      assertTrue(noModel.err().contains(LOCALE.getString("m_provideSpecError")));
   }

   @Test
   void exportSystemWritesOneFilePerTemplate() throws Exception
   {
      Path out = Files.createDirectory(dir.resolve("images"));
      assertEquals(0, run("--export", "system", out.resolve("all.png").toString(), model()).code());
      assertNotNull(ImageIO.read(out.resolve("Sender.png").toFile()));
      assertNotNull(ImageIO.read(out.resolve("Receiver.png").toFile()));
      assertFalse(Files.exists(out.resolve("all.png")));
   }

   @Test
   void exportXtaSavesTheModel() throws Exception
   {
      String model = model();
      Path xml = dir.resolve("copy.xml");
      assertEquals(0, run("--export-xta", xml.toString(), model).code());
      Document copy = new DocumentPrototype().load(xml.toUri(), new ArrayList());
      List<String> names = new ArrayList<>();
      for (AbstractTemplate t : (List<AbstractTemplate>) copy.getTemplateList())
      {
         names.add((String) t.getPropertyValue("name"));
      }
      assertEquals(List.of("Sender", "Receiver"), names);
      Node got = ((Template) copy.findTemplate("Receiver")).getLast();
      while (got != null && !"Got".equals(got.getPropertyValue("name")))
      {
         got = got.getPrevious();
      }
      assertTrue(got.hasFlag("committed"));

      // the file name chooses the writer
      Path xta = dir.resolve("copy.xta");
      assertEquals(0, run("--export-xta", xta.toString(), model).code());
      String text = Files.readString(xta);
      assertTrue(text.contains("commit Got;"));
      assertTrue(text.contains("system S, R;"));
   }

   @Test
   void unreadableModelExitsWithTheReason() throws Exception
   {
      Path notes = dir.resolve("notes.txt");
      Files.writeString(notes, "just notes");
      Path out = dir.resolve("out.xml");
      Run run = run("--export-xta", out.toString(), notes.toString());
      assertEquals(1, run.code());
      assertTrue(run.err().contains("Line 1, column 1: "), run.err());
      assertFalse(Files.exists(out));
   }

   URI processCommandLine(String... args) throws Exception
   {
      Method method = Main.class.getDeclaredMethod("processCommandLine", String[].class);
      method.setAccessible(true);
      try
      {
         return (URI) method.invoke(null, (Object) args);
      }
      catch (InvocationTargetException e)
      {
         throw (Exception) e.getCause();
      }
   }

   @Test
   void themeEngineAndAntialiasOptions() throws Exception
   {
      if (Main.mainOptions == null)
      {
         Main.mainOptions = new MainOptions();
      }
      String theme = Main.mainOptions.themeName;
      try
      {
         URI uri = processCommandLine("--theme", "JAVA", "--no-antialias", "--enginePath", "/opt/engine/bin/engine", "m.xml");
         assertEquals(new File("m.xml").toURI(), uri);
         assertEquals("JAVA", Main.mainOptions.themeName);
         assertEquals(Main.themes[1], Main.mainOptions.getTheme());
         assertFalse(Main.antialias);
         assertEquals(new File("/opt/engine/bin/engine"), new BundledConnection(Main.binaryResolution).getServerBinary());

         processCommandLine("--antialias");
         assertTrue(Main.antialias);
         // an installed look and feel is named by its key, not by its shown name
         processCommandLine("--theme", "Metal");
         assertEquals("Metal", Main.mainOptions.getTheme().key);
         assertThrows(RuntimeException.class, () -> processCommandLine("--theme", "Flat light"));
         assertEquals("Metal", Main.mainOptions.themeName);
      }
      finally
      {
         Main.mainOptions.themeName = theme;
         Main.antialias = true;
         BundledConnection.setBundledEngine(null);
      }
   }
}
