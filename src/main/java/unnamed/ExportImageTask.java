/*
 * Writes an MscPanel's message sequence chart, either whole or only the selected rows, to a file
 * through FreeHEP vector graphics. exportTo first lays out the full diagram on a throwaway
 * graphics that writes to a NullOutputStream. It then renders the header and the chosen band of
 * rows into a CachedOutputStream sized to fit, and finally records the export directory and the
 * file name on the panel.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.io2.CachedOutputStream;

import java.awt.Dimension;
import java.io.File;
import java.io.OutputStream;

import org.freehep.graphics2d.VectorGraphics;

final class ExportImageTask extends ExportProperties {
    private boolean selectionOnly;
    private MscPanel owner;

    ExportImageTask(MscPanel panel, File file, boolean selectionOnly) {
        super(file);
        owner = panel;
        this.selectionOnly = selectionOnly;
    }

    @Override
    public final boolean exportTo(File file) {
        try {
            int minSelectionIndex, maxSelectionIndex;
            if (selectionOnly) {
                // In selection mode the exported band runs from the lowest to the highest selected
                // row, including any unselected rows between them.
                minSelectionIndex = owner.selectionModel.getMinSelectionIndex();
                maxSelectionIndex = owner.selectionModel.getMaxSelectionIndex();
            } else {
                minSelectionIndex = 0;
                maxSelectionIndex = owner.traceModel.getSize() - 1;
            }

            //compute image size for selected range
            VectorGraphics vg = createGraphics(new NullOutputStream(), new Dimension(10, 10));
            // computeLayout needs a graphics context to measure against, so a 10 by 10 dummy that
            // discards its output is used.
            MscDiagram waveform = new MscDiagram(owner.system, owner.traceModel);
            vg.startExport();
            waveform.computeLayout(vg);
            vg.endExport();

            //render and write image
            int y1 = minSelectionIndex == 0 ? 0 : MscDiagram.eventTop(minSelectionIndex);
            // A band that reaches the first or last row stretches to 0 or to the full diagram
            // height, keeping any margin outside the rows; otherwise it is exactly eventTop to
            // eventBottom, so rows 3 to 5 give a height of the header plus eventBottom(5) minus
            // eventTop(3).
            int y2 = maxSelectionIndex == owner.traceModel.getSize() - 1 ? waveform.getDiagramHeight() : MscDiagram.eventBottom(maxSelectionIndex);
            {
                Dimension size = new Dimension(waveform.getDiagramWidth(), MscDiagram.getHeaderHeight() + (y2 - y1));
                OutputStream stream = new CachedOutputStream(file);
                vg = createGraphics(stream, size);
                vg.startExport();
                waveform.drawHeader(vg, size.width);
                // Shifts the drawing up by y1 so that the first exported row lands right below the
                // header.
                vg.translate(0, MscDiagram.getHeaderHeight() - y1);
                // -1 is passed where ListSelectionPanel passes its hover row, the value it uses
                // for no hovered row.
                waveform.drawEvents(vg, minSelectionIndex, maxSelectionIndex, -1);
                vg.endExport();
                stream.close();
            }

            //export directory
            Main.setExportDir(file.getAbsoluteFile().getParentFile());
            owner.exportFileName = file.getName();
            return true;
        } catch (Throwable t) {
            // Any failure is rethrown unchanged, so checked I/O exceptions escape without being
            // declared and the method returns true or throws, never false.
            throw sneakyThrow(t);
        }
    }
    
    //rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T{ throw (T) ex; }
}
