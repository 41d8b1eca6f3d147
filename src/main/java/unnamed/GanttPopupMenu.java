/*
 * Provides the chart's context menu with zoom in, zoom out and export. The zoom items call zoomBy
 * on the chart, which zooms by 1.7 around the centre of the visible area. Export builds a
 * GanttExporter with portrait orientation, suggests gantt.eps in the export directory and opens
 * the export dialog over the pane's parent.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.ps.PSGraphics2D;

public final class GanttPopupMenu extends JPopupMenu {
    /**
     * The icons are loaded once, when the class initializes, at 16 pixels times the font scale. A
     * scale of 1.5 gives 24 by 24.
     */
    private static final Icon zoomInIcon = IconLoader.createSizedImageIconFromResource("zoom-in.svg", Math.round(16 * Main.mainOptions.fontScale), Math.round(16 * Main.mainOptions.fontScale));
    private static final Icon zoomOutIcon = IconLoader.createSizedImageIconFromResource("zoom-out.svg",Math.round(16 * Main.mainOptions.fontScale), Math.round(16 * Main.mainOptions.fontScale));
    private static final Icon exportIcon = IconLoader.createSizedImageIconFromResource("export.svg", Math.round(16 * Main.mainOptions.fontScale), Math.round(16 * Main.mainOptions.fontScale));
    
    
    private final JMenuItem zoomInItem;
    private final JMenuItem zoomOutItem;
    private final JMenuItem exportItem;

    private final GanttPaneTag scrollPane;
    
    /**
     * Build the popup
     */
    public GanttPopupMenu(GanttPaneTag scrollPane) {
    	this.scrollPane = scrollPane;
        zoomInItem = new JMenuItem(GanttPanel.strings.getString("ptdp_zoomIn"), zoomInIcon);
        add(zoomInItem);
        zoomOutItem = new JMenuItem(GanttPanel.strings.getString("ptdp_zoomOut"), zoomOutIcon);
        add(zoomOutItem);
        addSeparator();
        exportItem = new JMenuItem(GanttPanel.strings.getString("ptdp_export"), exportIcon);
        add(exportItem);

        // The lambdas read scrollPane.chart when clicked, so the chart must be set by then.
        zoomInItem.addActionListener(event -> this.scrollPane.chart.zoomBy(true));
        zoomOutItem.addActionListener(event -> this.scrollPane.chart.zoomBy(false));
        exportItem.addActionListener(event -> {
        	final GanttPaneTag ganttView = this.scrollPane;
        	final ExportProperties exportProperty = new GanttExporter(ganttView, Main.getExportDir());
        	final UserProperties userProperties = new UserProperties();
            userProperties.setProperty(PSGraphics2D.ORIENTATION, "Portrait");
            exportProperty.properties = userProperties;
            // The exporter is built with the export directory, and this call then sets the actual
            // file path.
            exportProperty.setFilePath(new File(Main.getExportDir(), "gantt.eps").getAbsolutePath());
            exportProperty.showExportDialog(ganttView.getParent(), "Export MSC", "export");
        });
        
        
    }

    
}
