package unnamed;

import java.awt.Dimension;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.emf.EMFExportFileType;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;
import org.freehep.graphicsio.exportchooser.ImageExportFileType;
import org.freehep.graphicsio.pdf.PDFExportFileType;
import org.freehep.graphicsio.ps.EPSExportFileType;
import org.freehep.graphicsio.svg.SVGExportFileType;

/**
 * Chooses the export format by file extension and creates graphics of that format. The format of
 * the last accepted extension is the one createGraphics writes.
 */
public final class FormatFilter implements GraphicsSource
{
   /**
    * The formats offered, in dialog order. They are listed here because freehep's own registry
    * (ExportFileType.getExportFileTypes) cannot start on this Java: it puts its types in an ImageIO
    * service registry, which takes ImageIO types only.
    */
   static final List<AbstractExportFileType> fileTypes = List.of(
      new SVGExportFileType(),
      new EPSExportFileType(),
      new PDFExportFileType(),
      new EMFExportFileType(),
      imageType("png"),
      imageType("jpg"));

   /**
    * Null until accepts has succeeded once.
    */
   private AbstractExportFileType fileType;
   // "svgz" and "eps.gz" are written gzipped
   private boolean compressed;

   // bitmap formats through the ImageIO writer of that name
   private static AbstractExportFileType imageType(String format)
   {
      // Fails when the class loads if ImageIO has no writer of that name.
      return new ImageExportFileType(ImageIO.getImageWritersByFormatName(format).next().getOriginatingProvider());
   }

   /** The format that writes files with this extension (lower case, without the dot), or null. */
   static AbstractExportFileType find(String extension)
   {
      for (AbstractExportFileType type : fileTypes)
      {
         for (String known : type.getExtensions())
         {
            if (known.equals(extension))
            {
               return type;
            }
         }
      }
      return null;
   }

   /**
    * Tells whether a format writes files with this extension; if so it becomes the format of the
    * graphics created next.
    */
   public boolean accepts(String extension)
   {
      // "eps.gz" is looked up as "eps", then written gzipped.
      AbstractExportFileType type = find(extension.equals("eps.gz") ? "eps" : extension);
      if (type != null)
      {
         fileType = type;
         // Any accepted extension ending in "gz" is written gzipped.
         compressed = extension.endsWith("gz");
      }
      return type != null;
   }

   @Override
   @SneakyThrows
   public VectorGraphics createGraphics(OutputStream out, Dimension size)
   {
      return new ExportGraphicsFactory(fileType).createGraphics(compressed ? new GZIPOutputStream(out) : out, size);
   }
}
