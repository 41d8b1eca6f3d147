package unnamed;

import com.talvitec.gui.Main;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.AbstractVectorGraphicsIO;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.ps.PSGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;

/**
 * Base of the image export tasks: the dialog asks for the file, whose extension chooses the
 * format, and exportTo then draws into graphics of that format made by createGraphics. The static
 * helpers fill the freehep properties of an export.
 */
public abstract class ExportProperties implements GraphicsSource
{
   /** The extension last chosen for each kind of export (setFormat), preselected next time. */
   private static final HashMap<String, String> lastExtensions = new HashMap<>();

   /** Given to the graphics of this export; a caller may replace them before the dialog. */
   UserProperties properties = create();
   /** Size of the picture, shown in the dialog title. */
   final Dimension sizeSelector = new Dimension();
   /**
    * Holds the chosen format; accepts must succeed before createGraphics uses it.
    */
   private final FormatFilter filter = new FormatFilter();
   private final File directory;
   private File path;
   private String format = "";

   /** The dialog starts in the given directory unless a file path is set. */
   ExportProperties(File directory)
   {
      this.directory = directory;
      // page and bounding box fit the picture
      properties.setProperty(Main.ENCAPSULATED, true);
   }

   /** Writes the picture to the file; true when it was written. */
   public abstract boolean exportTo(File file);

   @Override
   public VectorGraphics createGraphics(OutputStream out, Dimension size)
   {
      VectorGraphics graphics = filter.createGraphics(out, size);
      // Checks the key rather than the value, and properties replaced by a caller may lack it;
      // then the page keeps the format's defaults.
      if (properties.containsKey(Main.ENCAPSULATED))
      {
         applyBoundingBox(properties, size);
      }
      graphics.setProperties(properties);
      return graphics;
   }

   /** The title written into the file. */
   public final void setTitle(String title)
   {
      setTemplateName(properties, title);
   }

   /** The file the dialog proposes. */
   public final void setFilePath(String path)
   {
      this.path = new File(path);
   }

   /** Names the kind of export; each kind proposes the format last chosen for it. */
   public final void setFormat(String format)
   {
      this.format = format;
   }

   /**
    * Asks for the file (its extension names the format) and exports to it; name is the file
    * proposed in the start directory when no file path was set. Failures are shown to the user.
    */
   public final void showExportDialog(Component parent, String title, String name)
   {
      // A file path set by the caller is proposed as is; otherwise name in the start directory.
      File file = path != null ? path : new File(directory, name);
      String extension = extensionOf(file);
      // A proposed name without a known extension falls back to the last extension of this kind of
      // export, or to SVG the first time.
      if (FormatFilter.find(extension) == null)
      {
         // The map is static, so the choice carries over to later exports of the same kind; an
         // unset format shares the key "".
         extension = lastExtensions.getOrDefault(format, "svg");
      }
      AbstractExportFileType proposed = FormatFilter.find(extension);

      FileChooser chooser = new FileChooser(parent);
      // the filter added last is preselected
      for (AbstractExportFileType type : FormatFilter.fileTypes)
      {
         if (type != proposed)
         {
            chooser.addFilter(String.join(",", type.getExtensions()), type.getDescription());
         }
      }
      chooser.addFilter(String.join(",", proposed.getExtensions()), proposed.getDescription());
      chooser.setSelectedFile(file);
      if (sizeSelector.width > 0 && sizeSelector.height > 0)
      {
         title = title + " (" + sizeSelector.width + " x " + sizeSelector.height + ")";
      }
      // A cancelled dialog exports nothing.
      if (!chooser.saveFile(title, extension))
      {
         return;
      }

      file = chooser.selectedFile;
      extension = extensionOf(file);
      // Besides checking, this sets the format that createGraphics writes, so it must come before
      // exportTo.
      if (!filter.accepts(extension))
      {
         Main.errorDialog.showMessage(Main.LOCALE.getString("fh_extensionError"));
         return;
      }
      // Remembered only for an extension some format accepts.
      lastExtensions.put(format, extension);
      try
      {
         exportTo(file);
      }
      catch (Throwable t)
      {
         // Any failure of the export, errors included, goes to the error dialog.
         Main.errorDialog.handleException(t);
      }
   }

   private static String extensionOf(File file)
   {
      String name = file.getName();
      // "Plot.SVG" gives "svg"; a name without a dot gives the whole name in lower case.
      return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
   }

   /** New properties holding the program's export settings. */
   public static UserProperties create()
   {
      UserProperties props = new UserProperties();
      apply(props);
      return props;
   }

   /** Puts the program's export settings into a format's properties. */
   public static void apply(UserProperties props)
   {
      // labels are drawn as shapes: freehep's text path drops the colour that labels carry
      props.setProperty(AbstractVectorGraphicsIO.TEXT_AS_SHAPES, true);
   }

   /** The title written into SVG and PostScript files. */
   public static void setTemplateName(UserProperties props, String name)
   {
      props.setProperty(SVGGraphics2D.TITLE, name);
      props.setProperty(PSGraphics2D.TITLE, name);
   }

   /** Makes the PostScript and PDF page, and so the bounding box, exactly the picture's size. */
   public static void applyBoundingBox(UserProperties props, Dimension size)
   {
      props.setProperty(PSGraphics2D.PAGE_SIZE, PSGraphics2D.CUSTOM_PAGE_SIZE);
      props.setProperty(PSGraphics2D.CUSTOM_PAGE_SIZE, size);
      // Zero margins keep the picture at the page's edge, so the bounding box has the picture's
      // size.
      props.setProperty(PSGraphics2D.PAGE_MARGINS, new Insets(0, 0, 0, 0));
      // Not fitted, so the picture is not scaled to the page.
      props.setProperty(PSGraphics2D.FIT_TO_PAGE, false);
      props.setProperty(PDFGraphics2D.PAGE_SIZE, PDFGraphics2D.CUSTOM_PAGE_SIZE);
      props.setProperty(PDFGraphics2D.CUSTOM_PAGE_SIZE, size);
      props.setProperty(PDFGraphics2D.PAGE_MARGINS, new Insets(0, 0, 0, 0));
      props.setProperty(PDFGraphics2D.FIT_TO_PAGE, false);
   }

   /**
    * A width or height of 0 keeps the size out of the dialog title.
    */
   public static void setDefaultSize(Dimension sizeSelector, Dimension size)
   {
      sizeSelector.setSize(size);
   }
}
