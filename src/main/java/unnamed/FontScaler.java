package unnamed;

import com.talvitec.engine.connection.BundledConnection;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.DataSet2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Paint;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * The colours of a plot (title, axes, legend, backgrounds, markers), with the plot helpers around
 * them: tick positions, the plot panel factory, the interface font scale and the default engine
 * connections.
 */
public final class FontScaler
{
   /** Themes of the plot menu, made on first choice. */
   public static FontScaler lightTheme;
   public static FontScaler darkTheme;

   public Paint titlePaint = Color.BLACK;
   public Paint axisPaint = Color.DARK_GRAY;
   public Paint legendItemPaint = Color.BLACK;
   public Paint legendBackground = Color.WHITE;
   public Paint plotBackground = Color.LIGHT_GRAY;
   public Paint chartBackground = Color.WHITE;
   /** Marker and line samples in the style choosers. */
   public Color color = Color.BLACK;
   /** Frame of the legend samples. */
   public Color borderColor = Color.GRAY;

   /** The theme of the current look and feel. */
   public static FontScaler defaultTheme()
   {
      // Reads the look and feel current at the call, so a new look and feel needs a new call.
      FontScaler theme = new FontScaler();
      Color foreground = UIManager.getColor("Label.foreground");
      Color background = UIManager.getColor("Panel.background");
      theme.titlePaint = foreground;
      theme.axisPaint = foreground;
      theme.legendItemPaint = foreground;
      theme.legendBackground = background;
      theme.plotBackground = UIManager.getColor("TextField.background");
      theme.chartBackground = background;
      theme.color = UIManager.getColor("List.foreground");
      theme.borderColor = UIManager.getColor("Separator.foreground");
      return theme;
   }

   /**
    * Tick values from min to max for an axis of scale pixels per unit: 1, 2 or 5 times a power of
    * ten (never less than step) so that neighbours are at least labelSize plus margin pixels
    * apart, yet no more than maxGap pixels while a finer spacing allows it.
    */
   public static double[] computeTicks(double labelSize, double min, double max, double step, double scale,
                                       double margin, double maxGap)
   {
      // A scale that is not positive or NaN, or min or max not finite, gives no ticks; min above
      // max gives none through the array size below.
      if (!(scale > 0) || Double.isInfinite(scale) || !Double.isFinite(min) || !Double.isFinite(max))
      {
         return new double[0];
      }
      // spacing = mantissa * 10^exponent, mantissa 1, 2 or 5
      double wanted = Math.max((labelSize + margin) / scale, step);
      int exponent = (int) Math.floor(Math.log10(wanted));
      int mantissa = 1;
      // Steps up through 1, 2, 5, 10, 20 and so on until the spacing reaches wanted.
      while (mantissa * Math.pow(10, exponent) < wanted)
      {
         mantissa = mantissa == 1 ? 2 : mantissa == 2 ? 5 : 1;
         if (mantissa == 1)
         {
            exponent++;
         }
      }
      // Steps back down through 5, 2, 1, 0.5 and so on while the gap exceeds maxGap, never below
      // step; this may go below the label spacing.
      while (mantissa * Math.pow(10, exponent) * scale > maxGap && mantissa * Math.pow(10, exponent) > step)
      {
         mantissa = mantissa == 5 ? 2 : mantissa == 2 ? 1 : 5;
         if (mantissa == 5)
         {
            exponent--;
         }
      }
      double spacing = mantissa * Math.pow(10, exponent);
      // With spacing 0.5, min 0.2 and max 1.7 give indices 1 to 3, so the ticks are 0.5, 1.0 and
      // 1.5.
      long first = (long) Math.ceil(min / spacing);
      long last = (long) Math.floor(max / spacing);
      double[] ticks = new double[(int) Math.max(0, last - first + 1)];
      for (int i = 0; i < ticks.length; i++)
      {
         // exact decimals: 3 * 0.1 gives 0.3, not 0.30000000000000004
         ticks[i] = BigDecimal.valueOf((first + i) * mantissa).scaleByPowerOfTen(exponent).doubleValue();
      }
      return ticks;
   }

   /** computeTicks for an axis measured in units per pixel. */
   public static double[] scaleTicks(double labelSize, double min, double max, double step, double unitsPerPixel,
                                     double margin, int maxGap)
   {
      // unitsPerPixel 0.01 gives a scale of 100 pixels per unit.
      return computeTicks(labelSize, min, max, step, 1.0 / unitsPerPixel, margin, maxGap);
   }

   /** The plot view chosen in the preferences: the chart library's or the program's own. */
   public static PlotTab createPlotPanel(Frame frame, DataSet2D dataSet)
   {
      if (Main.mainOptions.jfreechart)
      {
         return new PlotChartPanel(dataSet);
      }
      return new PlotPanel2(frame, dataSet);
   }

   /**
    * Multiplies the size of every font of the interface, also of a look and feel installed later
    * (installing one brings its own fonts).
    */
   public static void setScale(float scale)
   {
      // Multiplies the sizes: 12 points at a scale of 1.5 become 18.
      scaleFonts(scale);
      // Each call adds another listener, so after two calls a new look and feel gets both scales.
      UIManager.addPropertyChangeListener(event -> {
         if ("lookAndFeel".equals(event.getPropertyName()))
         {
            scaleFonts(scale);
         }
      });
   }

   private static void scaleFonts(float scale)
   {
      UIDefaults defaults = UIManager.getLookAndFeelDefaults();
      // all read before any is replaced: some fonts are derived from others when read
      HashMap<Object, Font> fonts = new HashMap<>();
      for (Object key : new ArrayList<>(defaults.keySet()))
      {
         if (defaults.get(key) instanceof Font font)
         {
            fonts.put(key, font);
         }
      }
      // FontUIResource marks the fonts as coming from the look and feel, as the replaced ones
      // were.
      fonts.forEach((key, font) -> defaults.put(key, new FontUIResource(font.deriveFont(font.getSize2D() * scale))));
   }

   /** The connections a fresh installation has: the bundled engine. */
   public static List defaultConnections()
   {
      List connections = new ArrayList();
      // A fresh installation has exactly one connection, the bundled engine.
      connections.add(new BundledConnection(Main.binaryResolution));
      return connections;
   }

   public static String getBundledConnection()
   {
      return BundledConnection.NAME;
   }
}
