/*
 * Starts a vector export of the plot by building an ExportPlotTask rooted at the last export
 * directory. The task's title is preset from the title label, and its file name from the plot's
 * title, falling back to the data set title. The export dialog is then shown with a localized
 * message.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.AbstractAction;

final class ExportPlotAction extends AbstractAction {

    final PlotPanel2 plot;

    ExportPlotAction(PlotPanel2 plot, String title) {
        super(title);

        this.plot = plot;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        ExportProperties task = new ExportPlotTask(this, Main.getExportDir());
        task.setTitle(plot.titleLabel.getText());
        String name = plot.title != null ? plot.title : plot.dataSet.getTitle();
        task.setFilePath(new File(Main.getExportDir(), name).getAbsolutePath());
        task.showExportDialog(plot, MessageFormat.format(Main.LOCALE.getString("m_exportingTemplate"), plot.titleLabel.getText()), name);
    }

}
