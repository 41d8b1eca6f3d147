/*
 * Defines the marker outlines and line styles that draw data series, all scaled by the
 * application's font scale, and builds icons and combo-box renderers that preview them. Series
 * types carry one-letter codes. drawShape maps a shape code to an outline centred on a point, and
 * drawStroked maps a stroke code to a dash pattern. Shapes are built once around the origin in the
 * constructor and placed by a reused translation, while the icon renderers are built on first
 * request and cached.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

public final class PlotMarkers {
	/**
	 * Read once when the class loads; every marker size and dash length is multiplied by it.
	 */
	private static float scale = (float)1.0F * Main.mainOptions.fontScale;
    protected Shape diamond;
    protected Shape triangleUp;
    protected Shape triangleDown;
    protected Shape triangleLeft;
    protected Shape triangleRight;
    protected Shape circle;
    protected Shape square;
    protected Shape dot;
    private AffineTransform transform;
    /**
     * Shape codes in combo-box order; shapeIndices has one more entry because index 0 means no
     * marker and index i selects shapeCodes[i - 1].
     */
    public static final char[] shapeCodes = new char[] { 'p', 'd', 't', 'u', 'v', 'w', 'c', 'r' };
    public static final Integer[] shapeIndices = new Integer[] {
            Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(7), Integer.valueOf(8)
    };
    public static final char[] strokeCodes = new char[] { 'l', 'k', 'm', 'n' };
    /**
     * As with shapes, index 0 means no line and index i selects strokeCodes[i - 1].
     */
    public static final Integer[] strokeIndices = new Integer[] { Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4) };
    /**
     * BasicStroke arguments are width, cap, join, then miter limit.
     * Dash arrays alternate on and off lengths, e.g. 5 on, 3 off with phase 2.
     */
    public static final Stroke solidStroke = new BasicStroke(scale, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, scale);
    public static final Stroke dashStroke = new BasicStroke(scale, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, scale, new float[] { 5F * scale, 3F * scale }, 2.0F * scale);
    /**
     * Dotted: marks one scale long with three-scale gaps, starting at phase zero.
     */
    public static final Stroke dottedStroke = new BasicStroke(scale, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, scale, new float[] { scale, 3F * scale }, 0.0F);
    /**
     * Dash-dot repeats a 5-long dash and a 1-long dot, each followed by a 3 gap, all times scale.
     */
    public static final Stroke dashDotStroke = new BasicStroke(scale, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, scale, new float[] { 5F * scale, 3F * scale, scale, 3F * scale }, 2.0F * scale);
    private Stroke dotStroke;
    private IconCellRenderer shapeIcons;
    private IconCellRenderer strokeIcons;

    /**
     * Draws the marker centred on (x, y); any code outside the eight cases, including '\0', draws
     * nothing.
     */
    public final void drawShape(Graphics2D graphics, double x, double y, char shape) {
        Shape shapeObj = null;
        switch (shape) {
            case 112: // 'p'
                shapeObj = dot;
                break;
            case 100: // 'd'
                shapeObj = diamond;
                break;
            case 116: // 't'
                shapeObj = triangleUp;
                break;
            case 117: // 'u'
                shapeObj = triangleDown;
                break;
            case 118: // 'v'
                shapeObj = triangleLeft;
                break;
            case 119: // 'w'
                shapeObj = triangleRight;
                break;
            case 99: // 'c'
                shapeObj = circle;
                break;
            case 114: // 'r'
                shapeObj = square;
                break;
        }
        if (shapeObj == null) {
			return;
		}
		// setToTranslation replaces the whole matrix, so nothing carries over from the previous
		// marker.
		transform.setToTranslation(x, y);
        // Markers are outlined with the solid stroke whatever the series line style.
        graphics.setStroke(solidStroke);
        graphics.draw(transform.createTransformedShape(shapeObj));
    }

    /**
     * Draws the shape in the line style for a stroke code and then restores the caller's stroke;
     * an unrecognised code draws nothing.
     */
    public static void drawStroked(Graphics2D graphics, char stroke, Shape shape) {
        Stroke strokeObj = null;
        switch (stroke) {
            case 108: // 'l'
                strokeObj = solidStroke;
                break;
            case 107: // 'k'
                strokeObj = dashStroke;
                break;
            case 109: // 'm'
                strokeObj = dottedStroke;
                break;
            case 110: // 'n'
                strokeObj = dashDotStroke;
                break;
        }
        if (strokeObj == null) {
			return;
		}
		Stroke defaultStroke = graphics.getStroke();
		graphics.setStroke(strokeObj);
		graphics.draw(shape);
		graphics.setStroke(defaultStroke);
	}

    /**
     * Uses this instance's finer dot pattern, one on and two off, times scale.
     */
    public final void drawDotted(Graphics2D graphics, Shape shape) {
        Stroke defaultStroke = graphics.getStroke();
        graphics.setStroke(dotStroke);
        graphics.draw(shape);
        graphics.setStroke(defaultStroke);
    }

    public final Icon createIcon(Color color, char shape, char stroke, int width, int height, boolean preview) {
        return new MarkerIcon(this, color, shape, stroke, width, height, preview);
    }

    public PlotMarkers() {
        transform = new AffineTransform();
        dotStroke = new BasicStroke(scale, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, scale, new float[] { scale, 2F * scale }, 0.0F);
        shapeIcons = null;
        strokeIcons = null;
        // Each triangle's vertices lie dx from the origin: the apex at distance dx and the base
        // corners at (±dz, dy), which puts the centroid at the origin; with scale 1, d = 6, dx =
        // 3, dy = 1.5, dz ≈ 2.598 and each side is about 5.196.
        double d = 6.0D * scale;
        double dx = d / 2D;
        double dy = d / 4D;
        double dz = (dx * Math.sqrt(3D)) / 2D;
        Path2D.Double path = new Path2D.Double();
        path.moveTo(0.0D, -dx);
        path.lineTo(dz, dy);
        path.lineTo(-dz, dy);
        path.closePath();
        triangleUp = path;
        path = new Path2D.Double();
        path.moveTo(0.0D, dx);
        path.lineTo(-dz, -dy);
        path.lineTo(dz, -dy);
        path.closePath();
        triangleDown = path;
        // The left and right triangles are the same triangle turned by 90 degrees, with x and y
        // swapped.
        path = new Path2D.Double();
        path.moveTo(-dx, 0.0D);
        path.lineTo(dy, -dz);
        path.lineTo(dy, dz);
        path.closePath();
        triangleLeft = path;
        path = new Path2D.Double();
        path.moveTo(dx, 0.0D);
        path.lineTo(-dy, dz);
        path.lineTo(-dy, -dz);
        path.closePath();
        triangleRight = path;
        path = new Path2D.Double();
        path.moveTo(0.0D, -dx);
        path.lineTo(dx, 0.0D);
        path.lineTo(0.0D, dx);
        path.lineTo(-dx, 0.0D);
        path.closePath();
        diamond = path;
        // Square and circle share the d-by-d box centred on the origin, and the dot is a 2*scale
        // square.
        square = new Rectangle2D.Double(-dx, -dx, d, d);
        dot = new Rectangle2D.Double(-scale, -scale, 2D * scale, 2D * scale);
        circle = new Ellipse2D.Double(-dx, -dx, d, d);
    }

    /**
     * Built on the first call and cached; slot 0 is a blank no-marker icon and slot i shows
     * shapeCodes[i - 1], matching shapeIndices.
     */
    public final IconCellRenderer getShapeIcons() {
        if (shapeIcons == null) {
            Icon icons[] = new Icon[shapeCodes.length + 1];
            // Icon sizes are rounded after scaling: at scale 1.5, 12 becomes 18 and 11 becomes
            // 16.5, which rounds to 17.
            icons[0] = createIcon(null, '\0', '\0', Math.round(12F * scale), Math.round(11F * scale), false);
            for (int index = 1; index < icons.length; index++) {
                icons[index] = createIcon(FontScaler.defaultTheme().color, shapeCodes[index - 1], '\0', Math.round(12F * scale), Math.round(11F * scale), false);
            }

            shapeIcons = new IconCellRenderer(icons);
            shapeIcons.setPreferredSize(new Dimension(Math.round(16F * scale), Math.round(17F * scale)));
        }
        return shapeIcons;
    }

    /**
     * Same layout as the shape icons, with wider 24-unit icons so each one can show a sample of
     * the line pattern.
     */
    public final IconCellRenderer getStrokeIcons() {
        if (strokeIcons == null) {
            Icon icons[] = new Icon[strokeCodes.length + 1];
            icons[0] = createIcon(null, '\0', '\0', Math.round(24F * scale), Math.round(11F * scale), false);
            for (int index = 1; index < icons.length; index++) {
                icons[index] = createIcon(FontScaler.defaultTheme().color, '\0', strokeCodes[index - 1], Math.round(24F * scale), Math.round(11F * scale), false);
            }

            strokeIcons = new IconCellRenderer(icons);
            strokeIcons.setPreferredSize(new Dimension(Math.round(24F * scale), Math.round(17F * scale)));
        }
        return strokeIcons;
    }
}
