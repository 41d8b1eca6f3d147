/*
 * Writes the Gantt view to a vector graphics file by painting the row headers, the time ruler and
 * the bars into one canvas. Each part is drawn after setting a translate transform and a clip that
 * match its own size. Any error rethrows unchanged, so exportTo either returns true or throws.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.FileOutputStream;

import org.freehep.graphics2d.VectorGraphics;

/**
 * Export a Gantt chart
 */
final class GanttExporter extends ExportProperties {
	
	private GanttPaneTag view;
	
    GanttExporter(GanttPaneTag view, File file) {
        super(file);
        this.view = view;
    }

    /**
     * Exports the Gantt Chart
     */
    @Override
    public final boolean exportTo(File file) {
		try {
			final Dimension rowHeaderSize = this.view.rowHeader.computeSize();
			final Dimension timeRulerSize = this.view.timeRuler.computeSize();
			final Dimension ganttPanelSize = this.view.chart.getChartSize();
			// For example, a row header 80 wide, a chart of 400 by 200 and a ruler 30 high give a
			// canvas of 480 by 230.
			final Dimension totalSize = new Dimension(
					rowHeaderSize.width + ganttPanelSize.width,
					timeRulerSize.height + ganttPanelSize.height);
			
			final VectorGraphics vg = createGraphics(new FileOutputStream(file), totalSize);
			vg.startExport();
			
			// Paint the row headers
			vg.setTransform(AffineTransform.getTranslateInstance(0, timeRulerSize.height));
			vg.setClip(0, 0, rowHeaderSize.width,rowHeaderSize.height);
			this.view.rowHeader.paintComponent(vg);
			
			// Paint the time ruler
			vg.setTransform(AffineTransform.getTranslateInstance(rowHeaderSize.width -3, 0));
			vg.setClip(0, 0, timeRulerSize.width,timeRulerSize.height);
			this.view.timeRuler.paintComponent(vg);
			
	        // Paint the bars
			vg.setTransform(AffineTransform.getTranslateInstance(rowHeaderSize.width -3, timeRulerSize.height));
	    	vg.setClip(0, 0, ganttPanelSize.width,ganttPanelSize.height);
			this.view.chart.paintBars(vg);
			
			vg.endExport();
			return true;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
    }

    /**
     * Rethrows any throwable unchanged, checked or not
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so the original throwable, even a checked
        // one, escapes without wrapping.
        throw (T) thrown;
    }
	
}
