/*
 * Produces FreeHEP vector graphics for one chosen export format, writing to a given stream at a
 * given size.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JPanel;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;

final class ExportGraphicsFactory implements GraphicsSource {
  private AbstractExportFileType exportType;

  ExportGraphicsFactory(AbstractExportFileType exportFileType) {
    this.exportType = exportFileType;
  }

  @Override
  public final VectorGraphics createGraphics(OutputStream outStream, Dimension size) {
    try {
      // getGraphics reads the size and background from a component, so a white panel with the
      // requested size supplies both.
      JPanel dummy = new JPanel();
      dummy.setSize(size);
      dummy.setBackground(Color.white);
      return exportType.getGraphics(outStream, dummy);
    } catch (IOException e) {
      e.printStackTrace(System.err);
      return null;
    }
  }
}
