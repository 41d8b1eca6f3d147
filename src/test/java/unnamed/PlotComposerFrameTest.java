/*
 * Drives the running program through its Swing components to check plotting of a query result. It
 * loads a query list that carries the canned RESULT, which holds two plots. It opens the plot
 * popup by feeding synthetic mouse events to the list's listeners, then opens and exports a plot
 * window. Finally it builds a composite plot in the composer. Global settings (the jfreechart
 * option and the default locale) are changed only around the plot window and restored in a finally
 * block. Each step depends on the previous one: the popup must be showing before its items are
 * clicked, and the plot panel must exist before it is exported.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RunningProgram.choose;
import static unnamed.RunningProgram.edt;
import static unnamed.RunningProgram.find;
import static unnamed.RunningProgram.item;
import static unnamed.RunningProgram.query;
import static unnamed.RunningProgram.waitFor;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Data2D;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jfree.chart.plot.XYPlot;
import org.junit.jupiter.api.Test;

/**
 * The data sets of a query result: listed by the row's plot button, opened in a plot window and
 * exported as an image, and composed in the plot composer (File > Plots).
 */
class PlotComposerFrameTest
{
   /**
    * The first plot, "Density", has two series and the second, "Cumulative", has one. That gives
    * the series order density, average, cumulative checked later, and the title the composer takes
    * from the first data set. The formula is XML-escaped, so it appears as "Pr[<=10]..." once
    * parsed.
    */
   static final String RESULT = "<query><formula>Pr[&lt;=10](&lt;&gt; P.busy)</formula><comment/>"
      + "<result outcome=\"success\" timestamp=\"2026-12-12 10:00:00 +0000\"><details>0.5 +- 0.05</details>"
      + "<plot title=\"Density\" xaxis=\"time\" yaxis=\"probability\">"
      + "<series title=\"density\" type=\"b\" color=\"0x0000ff\">0,0.1 1,0.3 2,0.4 3,0.2</series>"
      + "<series title=\"average\" type=\"l\" color=\"0x00dd00\">1.5,0 1.5,0.4</series></plot>"
      + "<plot title=\"Cumulative\" xaxis=\"time\" yaxis=\"probability\">"
      + "<series title=\"cumulative\" type=\"l\" color=\"0xff0000\">0,0 1,0.3 2,0.7 3,1</series></plot>"
      + "</result></query>";

   /**
    * Returns the first showing popup found in any window, or null while none is visible. It serves
    * both as the wait condition and as the getter for the popup.
    */
   static JPopupMenu shownPopup()
   {
      for (Window w : Window.getWindows())
      {
         for (JPopupMenu p : find(w, JPopupMenu.class))
         {
            if (p.isShowing())
            {
               return p;
            }
         }
      }
      return null;
   }

   @Test
   void openExportAndCompose() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      RunningProgram.open(w, "plots", query("E<> P.busy", "") + RESULT);
      QueriesTab tab = w.queriesTab;

      // a press and release on the plot button of the second row lists its data sets
      edt(() -> tab.queryJList.paintImmediately(tab.queryJList.getVisibleRect()));
      // Index 1 is the second row: the query built by query() comes first, and the one carrying
      // RESULT follows it.
      Rectangle cell = edt(() -> tab.queryJList.getCellBounds(1, 1));
      Rectangle button = edt(() -> ((QueryCellRenderer) tab.queryJList.getCellRenderer()).plotButton.getBounds());
      assertTrue(button.width > 0, "plot button laid out");
      // Button bounds are relative to the rendered cell, so only y adds the cell's top. For
      // example, a cell at y 20 with a button at y 4 and height 16 gives y 32.
      int x = button.x + button.width / 2;
      int y = cell.y + button.y + button.height / 2;
      edt(() -> {
         // Each registered listener gets the press and then the release directly, without going
         // through the event queue.
         for (MouseListener l : tab.queryJList.getMouseListeners())
         {
            l.mousePressed(new MouseEvent(tab.queryJList, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            l.mouseReleased(new MouseEvent(tab.queryJList, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
         }
      });
      waitFor(() -> shownPopup() != null);
      JPopupMenu popup = edt(PlotComposerFrameTest::shownPopup);
      assertNotNull(item(popup, "Cumulative"));

      // the plot window, with the program's own plot view in German, whose numeric locale can be
      // switched to English; then exported as PNG through its dialog
      boolean chart = Main.mainOptions.jfreechart;
      // Clearing this option selects the program's own PlotPanel2 view instead of the
      // chart-library panel. The German locale makes the number format below produce a comma
      // separator.
      Main.mainOptions.jfreechart = false;
      Locale locale = Locale.getDefault();
      Locale.setDefault(Locale.GERMANY);
      // A one-element array lets the waitFor lambda, which can capture only effectively final
      // locals, hand back the frame it finds.
      JFrame[] window = new JFrame[1];
      PlotPanel2 plot;
      try
      {
         edt(() -> item(popup, "Density").doClick());
         waitFor(() -> {
            for (Frame f : Frame.getFrames())
            {
               // The plot window is recognised by a title beginning with the unescaped formula
               // text.
               if (f.isShowing() && f instanceof JFrame && f.getTitle().startsWith("Pr["))
               {
                  window[0] = (JFrame) f;
               }
            }
            return window[0] != null;
         });
         plot = edt(() -> find(window[0].getContentPane(), PlotPanel2.class).get(0));
         // Under the German locale 0.5 is formatted as "0,5". After the "Englisch" menu item is
         // clicked, the same call gives "0.5".
         assertEquals("0,5", plot.style.createFormat(0, 1, 0.1).formatValue(0.5));
         edt(() -> item(plot.popupMenu, "Englisch").doClick());
         assertEquals("0.5", plot.style.createFormat(0, 1, 0.1).formatValue(0.5));
      }
      finally
      {
         Main.mainOptions.jfreechart = chart;
         Locale.setDefault(locale);
      }
      File png = new File(RunningProgram.dir, "density.png");
      // invokeLater lets the test go on to choose(png) while the export's file dialog is open; a
      // blocking call here would wait on that dialog.
      SwingUtilities.invokeLater(() -> new ExportPlotAction(plot, "Plot").actionPerformed(null));
      choose(png);
      waitFor(() -> png.length() > 0);
      BufferedImage image = ImageIO.read(png);
      // The exported image is as wide as the plot panel.
      assertEquals(plot.getWidth(), image.getWidth());
      edt(() -> window[0].dispose());

      // the composer: two chosen series of the first data set form one plot under its title
      SwingUtilities.invokeLater(() -> w.plotsAction.actionPerformed(null));
      PlotComposerFrame[] composer = new PlotComposerFrame[1];
      waitFor(() -> {
         for (Frame f : Frame.getFrames())
         {
            if (f.isShowing() && f instanceof PlotComposerFrame)
            {
               composer[0] = (PlotComposerFrame) f;
            }
         }
         return composer[0] != null;
      });
      List<SeriesNode> series = edt(() -> {
         List<SeriesNode> nodes = new ArrayList<>();
         // A depth-first walk from the root collects the series leaves in tree order, which yields
         // density, average, cumulative.
         Enumeration e = ((DefaultMutableTreeNode) composer[0].treeModel.getRoot()).depthFirstEnumeration();
         while (e.hasMoreElements())
         {
            Object node = e.nextElement();
            if (node instanceof SeriesNode)
            {
               nodes.add((SeriesNode) node);
            }
         }
         return nodes;
      });
      assertEquals("[density, average, cumulative]", series.toString());
      edt(() -> {
         series.get(0).setSelected(true);
         series.get(2).setSelected(true);
      });
      List<String> titles = new ArrayList<>();
      // compositeData holds only the selected series, in tree order, so selecting indices 0 and 2
      // gives density and cumulative.
      for (Data2D d : composer[0].compositeData)
      {
         titles.add(d.getTitle());
      }
      assertEquals(List.of("density", "cumulative"), titles);
      assertEquals("Density", composer[0].getTitle());
      edt(() -> {
         composer[0].rootNode.setXLabel("time");
         composer[0].rootNode.setYLabel("probability");
      });
      // The composer's view is expected to be a chart panel here; its axis labels follow the root
      // node's X and Y labels set just above.
      XYPlot axes = ((PlotChartPanel) composer[0].plotView).getChart().getXYPlot();
      assertEquals("time", axes.getDomainAxis().getLabel());
      assertEquals("probability", axes.getRangeAxis().getLabel());
      // Deselecting density leaves cumulative as the first and only composite data set.
      edt(() -> series.get(0).setSelected(false));
      assertEquals("cumulative", composer[0].compositeData.iterator().next().getTitle());
      edt(() -> composer[0].dispose());
   }
}
