/*
 * Does the export that ExportPlotAction sets up. It renders the plot panel into vector graphics
 * sized to the panel, written through a cached stream to the chosen file. It then records the
 * directory and file name for the next export.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.io2.CachedOutputStream;

import java.io.File;
import java.io.OutputStream;

import org.freehep.graphics2d.VectorGraphics;

final class ExportPlotTask extends ExportProperties {

    private ExportPlotAction exportAction;

    ExportPlotTask(ExportPlotAction exportAction, File file) {
        super(file);

        this.exportAction = exportAction;
    }

    @Override
    public final boolean exportTo(File path) {
        OutputStream os = null;

        try {
            os = new CachedOutputStream(path);

            VectorGraphics out = createGraphics(os, exportAction.plot.getSize());

            out.startExport();
            exportAction.plot.print(out);
            out.endExport();
            os.close();
            // These updates come only after a full render, so a failed export leaves the export
            // directory and the plot title unchanged.
            Main.setExportDir(path.getAbsoluteFile()
                                  .getParentFile());
            exportAction.plot.title = path.getName();

            return true;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The cast to a type parameter lets any Throwable, checked ones included, escape unwrapped.
     * The RuntimeException return type only lets callers write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

}
