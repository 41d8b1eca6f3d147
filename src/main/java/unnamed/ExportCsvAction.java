/*
 * Writes the plot's data set to a text file the user chooses. The file starts with a title line,
 * then each series gets a label line followed by one line per point holding x and y. A comma
 * separates x from y when the chosen path ends in ".csv" (any case); otherwise a space does.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Data2D;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Iterator;

import javax.swing.AbstractAction;

final class ExportCsvAction extends AbstractAction {

    private PlotPanel2 plot;

    ExportCsvAction(PlotPanel2 plot, String title) {
        super(title);
        this.plot = plot;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FileChooser chooser = new FileChooser(plot.frame);

        chooser.addFilter("txt", "Text files (*.txt)");
        chooser.addFilter("csv", "Comma-Separated-Value Files (*.csv)");
        chooser.setDirectory(Main.getExportDir());

        if (chooser.saveFile("Save plot data", "csv")) {
            try {
                // Remembers the folder so that the next export dialog opens there.
                Main.setExportDir(chooser.selectedFile.getParentFile());

                PrintStream out = new PrintStream(chooser.getSelectedPath());
                // The separator depends only on the final path, so picking the txt filter but
                // typing a .csv name still gives commas.
                final boolean commaSep = chooser.getSelectedPath().toLowerCase()
                    .endsWith(".csv");

                out.println("#### " + plot.dataSet.getTitle());

                // A series without a title reuses the last title seen with a running number. For
                // example, "A" followed by two untitled series gives "A #1", "A #2" and "A #3".
                String tag = null;
                int number = 1;

                for (Iterator sit = plot.dataSet.iterator(); sit.hasNext();) {
                    Data2D series = (Data2D) sit.next();
                    String sertag = series.getTitle();
                    String label;

                    if (sertag == null || sertag.length() <= 0) {
                        label = tag + " #" + (++number);
                    } else {
                        tag = sertag;
                        number = 1;
                        label = tag + " #" + number;
                    }

                    out.println("# " + label);

                    for (Iterator cit = series.iterator(); cit.hasNext();) {
                        // Each element of a series must be a Point2D.Double, or this cast fails.
                        Point2D.Double c = (Point2D.Double) cit.next();
                        out.print(c.x);

                        if (commaSep) {
                            out.print(",");
                        } else {
                            out.print(" ");
                        }

                        out.println(c.y);
                    }
                }
                out.close();
            } catch (FileNotFoundException fnfe) {
            }
        }
    }

}
