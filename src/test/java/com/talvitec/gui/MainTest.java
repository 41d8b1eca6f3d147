/*
 * Runs the program's command line end to end. Each test calls run, which starts Main in a new JVM,
 * waits for it to exit, and returns its exit code together with its standard output and standard
 * error. The test then checks that result and any files written to the temporary folder. model
 * writes the shared model file first. message builds the expected text from the same Main bundle
 * keys the program uses, so the assertions do not depend on the exact wording of a translation.
 */
package com.talvitec.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.formdev.flatlaf.FlatDarkLaf;
import com.talvitec.engine.connection.BundledConnection;

import java.awt.image.BufferedImage;
import java.io.File;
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
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.RunningProgram;

/**
 * The command line as a user gives it: each run is Main.main in its own JVM (the options end the
 * process), without a display and with its own preferences folder; the options that take effect in
 * the window are seen in the running program.
 */
class MainTest
{
   /**
    * Source of the expected usage and error texts, looked up by the same keys the program prints.
    */
   static final ResourceBundle LOCALE = ResourceBundle.getBundle("locale.Main");

   /**
    * JUnit gives each test a new folder and deletes it afterwards; it holds the preferences root,
    * the captured output and every exported file.
    */
   @TempDir
   Path dir;

   record Run(int code, String out, String err)
   {
   }

   Run run(String... args) throws Exception
   {
      // The child uses the same java binary and class path, so it sees the test classes and
      // resources; headless sends it down the no-display path, and userRoot directs file-based
      // preferences to dir/prefs instead of the user's own.
      List<String> command = new ArrayList<>(List.of(
         new File(System.getProperty("java.home"), "bin/java").getPath(),
         "-Djava.awt.headless=true",
         "-Djava.util.prefs.userRoot=" + dir.resolve("prefs"),
         "-cp", System.getProperty("java.class.path"),
         "com.talvitec.gui.Main"));
      command.addAll(List.of(args));
      File out = dir.resolve("out.txt").toFile();
      File err = dir.resolve("err.txt").toFile();
      // Output goes to files rather than pipes, so a child that writes a lot cannot block on a
      // full pipe while waitFor waits.
      Process process = new ProcessBuilder(command).redirectOutput(out).redirectError(err).start();
      assertTrue(process.waitFor(60, TimeUnit.SECONDS), "Main ended");
      // exitValue would throw IllegalThreadStateException for a running process; the true result
      // of waitFor rules that out.
      return new Run(process.exitValue(), Files.readString(out.toPath()), Files.readString(err.toPath()));
   }

   String model() throws Exception
   {
      Path model = dir.resolve("model.xml");
      // Every occurrence of QUERIES is removed, so the model carries no queries.
      Files.writeString(model, RunningProgram.MODEL.replace("QUERIES", ""));
      return model.toString();
   }

   String message(String key, Object argument)
   {
      // MessageFormat fills the pattern's first argument, e.g. m_handleOption_unknownOption with
      // "--bogus" gives the line expected on stderr.
      return MessageFormat.format(LOCALE.getString(key), argument);
   }

   @Test
   void helpUnknownOptionAndSecondModel() throws Exception
   {
      String usage = LOCALE.getString("m_usage");
      // --help exits 0 and prints the usage to standard output.
      Run help = run("--help");
      assertEquals(0, help.code());
      assertTrue(help.out().contains(usage));

      // An unknown option exits 1, names the option on stderr and still prints the usage.
      Run unknown = run("--bogus");
      assertEquals(1, unknown.code());
      assertTrue(unknown.err().contains(message("m_handleOption_unknownOption", "--bogus")));
      assertTrue(unknown.out().contains(usage));

      // a second model is reported with the usage; the run goes on (here to the missing display)
      String model = model();
      Run two = run(model, "other.xml");
      // Exit code 0 and the headless message on stdout show that the extra file was only reported.
      assertEquals(0, two.code());
      assertTrue(two.err().contains(message("m_invalidArgument", "other.xml")));
      assertTrue(two.out().contains(usage));
      assertTrue(two.out().contains(LOCALE.getString("m_gui_headlessModeNotSupported")));
   }

   @Test
   void exportTemplateByExtension() throws Exception
   {
      String model = model();
      Path svg = dir.resolve("p.svg");
      // Arguments are template name, output file and model; the .svg extension selects the SVG
      // writer.
      assertEquals(0, run("--export", "P", svg.toString(), model).code());
      assertTrue(Files.readString(svg).contains("<svg"));
      // the red label keeps its colour
      assertTrue(Files.readString(svg).contains("fill=\"#ff0000\""));

      Path png = dir.resolve("p.png");
      assertEquals(0, run("--export", "P", png.toString(), model).code());
      // The PNG's size is used again below as the expected PDF page size.
      BufferedImage image = ImageIO.read(png.toFile());
      assertTrue(image.getWidth() > 100);

      // one page of the picture's size
      Path pdf = dir.resolve("p.pdf");
      assertEquals(0, run("--export", "P", pdf.toString(), model).code());
      // ISO-8859-1 maps every byte to one char, so the binary PDF reads as text without decoding
      // errors.
      String text = Files.readString(pdf, StandardCharsets.ISO_8859_1);
      assertTrue(text.startsWith("%PDF") && text.contains("/Count 1"));
      // Captures width and height of a MediaBox at origin 0,0; each must match the PNG within 1,
      // e.g. a 412-pixel-wide image needs a width between 411 and 413.
      Matcher box = Pattern.compile("/MediaBox \\[0\\.0+ 0\\.0+ ([\\d.]+) ([\\d.]+)\\]").matcher(text);
      assertTrue(box.find());
      assertEquals(image.getWidth(), Double.parseDouble(box.group(1)), 1);
      assertEquals(image.getHeight(), Double.parseDouble(box.group(2)), 1);

      // An unknown template exits 1, names it in the error and creates no file.
      Run missing = run("--export", "Nope", dir.resolve("nope.svg").toString(), model);
      assertEquals(1, missing.code());
      assertTrue(missing.err().contains(message("m_templateNotFoundError", "Nope")));
      assertFalse(Files.exists(dir.resolve("nope.svg")));

      String unknown = dir.resolve("p.xyz").toString();
      // An extension without a writer exits 1, and the message quotes the whole path.
      Run format = run("--export", "P", unknown, model);
      assertEquals(1, format.code());
      assertTrue(format.err().contains(message("m_handleOption_formatNotSupported", unknown)));

      // Without a model argument the export exits 1 with the provide-spec error.
      Run noModel = run("--export", "P", svg.toString());
      assertEquals(1, noModel.code());
      assertTrue(noModel.err().contains(LOCALE.getString("m_provideSpecError")));
   }

   @Test
   void exportSystemWritesOneFilePerTemplate() throws Exception
   {
      Path out = Files.createDirectory(dir.resolve("images"));
      // With "system" as the template, the given file supplies only folder and extension: one
      // image per template, named after it, and no all.png.
      assertEquals(0, run("--export", "system", out.resolve("all.png").toString(), model()).code());
      assertNotNull(ImageIO.read(out.resolve("P.png").toFile()));
      assertNotNull(ImageIO.read(out.resolve("Q.png").toFile()));
      assertFalse(Files.exists(out.resolve("all.png")));
   }

   @Test
   void exportXtaSavesTheModel() throws Exception
   {
      // the file name chooses the writer
      Path xta = dir.resolve("copy.xta");
      // The checks cover Q's locations and initial location, P's edge with its c! sync, and the
      // system line with both templates.
      assertEquals(0, run("--export-xta", xta.toString(), model()).code());
      String text = Files.readString(xta);
      assertTrue(text.contains("process Q()\n{\nstate\n    wait,\n    got;\ninit wait;\n"), text);
      assertTrue(text.contains("idle -> busy { sync c!; }"), text);
      assertTrue(text.contains("system P, Q;\n"), text);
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

   @Test
   void themeNoAntialiasAndEnginePathTakeEffect() throws Exception
   {
      // the running program was started with --theme FLATLAF_DARK --no-antialias --enginePath PATH
      RunningProgram.start();
      // The FLATLAF_DARK theme installs FlatDarkLaf as the Swing look and feel.
      assertEquals(FlatDarkLaf.class, UIManager.getLookAndFeel().getClass());
      // --no-antialias leaves awt.useSystemAAFontSettings unset.
      assertNull(System.getProperty("awt.useSystemAAFontSettings"));
      // ARGS[4] is the value after --enginePath; a BundledConnection built from
      // Main.binaryResolution must resolve its server binary to exactly that file.
      assertEquals(new File(RunningProgram.ARGS[4]), new BundledConnection(Main.binaryResolution).getServerBinary());
   }
}
