package unnamed;

import com.talvitec.model.system.GanttBar;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.GanttRow;
import com.talvitec.model.system.concrete.Limit;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

/**
 * This is the real 'GanttChart' part of the GanttChart in the Simulator
 */
public final class GanttPanel extends JPanel implements MouseWheelListener {
	/**
	 * The zoom level of the component, measured in pixels per 'time unit'
	 */
    public Double zoom = 30.0d;
    /**
     * The height of the font
     */
    private int fontHeight = 0;
    /**
     * The background color of the component
     */
    private static final Color background = Theme2.getCurrent().gridDark;
	private static final Color outlineColor = UIManager.getColor("EditorPanel.foreground");
    /**
     * The height of a Bar
     */
    private int barHeight = 0;

	/** The horizontal scrollbar */
    private JScrollBar horizontalBar;
    final BarInfoPopup selector = new BarInfoPopup();
    
    protected static ResourceBundle strings = ResourceBundle.getBundle("locale.Simulator");
    
    /**
     * The ScrollPane containing this component
     */
    public final GanttPaneTag scrollPane;
    /**
     * The current chart being displayed
     */
    GanttChart chart;
    /**
     * The model of the chart used
     */
    GanttModel model;
    
    /**
     * One handler serves both click and motion events.
     */
    private final MouseInputAdapter mouseHandler = new GanttMouseHandler(this);
    
    JPopupMenu popupMenu;
    
    public GanttPanel(GanttPaneTag scrollPane) {
        this.scrollPane = scrollPane;
		scrollPane.setViewportView(this);
		this.setAutoscrolls(true);
		this.setBackground(background);
		this.popupMenu = new GanttPopupMenu(scrollPane);
		addMouseListener(this.mouseHandler);
		addMouseMotionListener(this.mouseHandler);
		addMouseWheelListener(this);
		
		this.horizontalBar = scrollPane.getHorizontalScrollBar();
    }

    /**
     * Transform a coordinate from pixel-space to time-space
     */
    final Double pixelToTime(int pixel) {
        // The chart has a 5-pixel left margin, which callers subtract first. At zoom 30, pixel 75
        // maps to time 2.5.
        return pixel / zoom;
    }
    
	/**
	 * Transform a coordinate from time-space to pixel-space
	 */
    private int timeToPixel(double time) {
        return (int) (zoom * time);
    }

    /**
     * Paint the essence of the GanttChart: the bars!
     */
    public final void paintBars(Graphics2D g) {

        Rectangle clip = g.getClipBounds();
        // Bar height equals the font height and is refreshed on every paint. sizeForZoom relies on
        // this, so before the first paint each row counts only 3 pixels.
        boolean measured = fontHeight != 0;
        barHeight = fontHeight = g.getFontMetrics().getMaxAscent()
                + g.getFontMetrics().getMaxDescent();
        // The first paint sizes the chart again, now with its rows' height.
        if (!measured)
            updatePreferredSize();

        for (int i = 0; i < chart.noOfRows(); i++) {
        	GanttRow row = chart.getRow(i);
            // Rows are stacked 3 pixels apart below a 5-pixel top margin. Since y grows with i,
            // the loop can stop at the first row below the clip and skip rows that end above it.
            int yStart = 5 + i * (barHeight + 3);
            int yMiddle;

            
            if (yStart > clip.getMaxY())
                break;
            if (yStart + barHeight <= clip.y)
                continue;

            for (int k = 0; k < row.noOfBars(); k++) {
                GanttBar bar = row.getFromNum(k);
                
                //paint bar
                int type = bar.value;
                Color color;
                // 1 is green and 0 is red. Any other value maps through a fixed formula to a hue
                // in [0, 1), so equal values always share a colour. For example, 2 gives
                // (7589*6+65535)%65536 = 45533, a hue of about 0.695. Negative values are first
                // mirrored into positive ones, so -1 becomes 32769.
                if (type == 1)
                	color = Color.green;
                else if (type == 0)
                	color = Color.red;
                else{
                	if(type < 0)
                		type = 32768-type;
                	
                	type = (7589*(type+4)+65535)%65536;
                	
                	float hue = (float) type/65536;
                	float sat = 0.9f;
                	float bri = 1.0f;
                	int rgb = Color.HSBtoRGB(hue, sat, bri);
                	color = new Color(rgb);
                }
        		g.setColor(color);
                // An unbounded start begins at pixel 0, without the 5-pixel margin.
                bar.xStart = (int)(bar.fromTime.isUnbounded()?0:5+timeToPixel(bar.fromTime.getDoubleValue()));
                bar.yStart = yStart;
                yMiddle = bar.yStart + barHeight/2;
                bar.yEnd = bar.yStart + barHeight;
                if (!bar.toTime.isUnbounded()) {
                    int w = timeToPixel(bar.toTime.getValue()
                            - bar.fromTime.getValue());
                    // The pixel edges are stored on the bar for hit testing when the chart is
                    // clicked.
                    bar.xEnd = bar.xStart + w; // For deciding if a clicked
                    // point is "in" the bar, or for
                    // snapping to the edge.
                    if (bar.xEnd + 3 > clip.x && bar.xStart - 3 < clip.getMaxX()) { // Don't paint far out bars.
                        g.fillRect(bar.xStart, bar.yStart, w, barHeight);
                        paintMarker(g, bar.xStart - 3, yMiddle - 3,
                                bar.fromTime.isStrict(), clip);
                        paintMarker(g, bar.xEnd - 3, yMiddle - 3,
                                bar.toTime.isStrict(), clip);
                    }
                } else { // To time is infinite.
                    // A bar with no end is drawn from the clip start or its own start to the
                    // panel's right edge. Its start marker is drawn only when that start lies
                    // inside the clip.
                    int x1 = Math.max(bar.xStart, clip.x);
                    if (x1 - 3 < clip.getMaxX()) {
                        g.fillRect(x1, bar.yStart, getWidth() - x1, barHeight);
                        if (bar.xStart > clip.x) {
                            paintMarker(g, x1 - 3, yMiddle - 3,
                                    bar.fromTime.isStrict(), clip);
                        }
                    }
                }
            }

        }
        //Paint minimal End Value
        int time = 5 + timeToPixel(model.minimumEndTime);
        // The half-transparent composite stays set on g after this method returns.
        g.setComposite(AlphaComposite.getInstance(
                AlphaComposite.SRC_OVER, (float).5));
        g.setColor(Color.RED);
        g.drawLine(time, clip.y, (int)time, (int)clip.getMaxY());
    }



	/**
	 * Paints the type of boundary (strict, unstrict etc)
	 */
	private static void paintMarker(Graphics2D g, int x, int y, boolean strict, Rectangle clip) {
        // Draws a 6-pixel circle; callers pass x-3 and y-3 so it centres on the bar edge. A filled
        // circle marks a strict bound, a white circle with an outline a non-strict one.
        if (clip.getX() > x + 6 || clip.getY() > y + 6
                || clip.getMaxX() < x || clip.getMaxY() < y)
            return;
        if (strict) {
        	g.setColor(outlineColor);
            g.fillOval(x, y, 6, 6);
        } else {
        	g.setColor(Color.white);
            g.fillOval(x, y, 6, 6);
            g.setColor(outlineColor);
            g.drawOval(x, y, 6, 6);
        }
    }

	/**
	 * Scrolls the view of this panel to the right
	 */
	private void scrollToRight() {
		// Shows the right end of the chart. With preferred width 1000 and extent 400, the view
		// moves to x = 600; it never goes below 0.
		JViewport v = (JViewport) this.getParent();
		double width = v.getExtentSize().getWidth();
		final double y = v.getViewPosition().getY();
		final double max = width;
		final double x =  Math.max(0, getPreferredSize().getWidth()-max);
		final Point point = new Point((int) x,(int) y);
		v.setViewPosition(point);
	}

	public final Dimension getChartSize() {
		return this.sizeForZoom(zoom);
	}
	
	
	/**
	 * Returns the size that the component should assume with the given zoom.
	 */
	private Dimension sizeForZoom(double zoom) {
	    // Width is a 5-pixel left margin, plus zoom times the end time, plus a 20-pixel right
	    // margin. At zoom 30 and end time 10 this gives 325.
	    final int height = 5 + (fontHeight + 3) * this.chart.noOfRows();
	    final int width = 5 + (int) (zoom * maxEndTime()) + 20;
	    final Dimension dim = new Dimension(width, height);
	    return dim;
	}
	
	/**
	 * updates the scroll pane bounds
	 */
	public final void updatePreferredSize() {
	    setPreferredSize(getChartSize());
	    horizontalBar.setUnitIncrement(zoom.intValue());
	    revalidate();
	}

    private int maxEndTime() {
		// An unbounded maximum end counts as 0, and minimumEndTime acts as a floor. The result is
		// rounded up, so 7.2 becomes 8.
		Limit le = model.chart.maximalNonInfiniteEndTime();
		double endTime = le.isUnbounded() ? 0 : le.getValue();
		if (model.minimumEndTime > endTime) {
			endTime = model.minimumEndTime;
		}
        return (int) Math.ceil(endTime);
    }
	

	/** Resets the zoom level to the default of 30 pixels per time unit */
	public final void resetZoom() {
		this.zoom = 30.0d;
	       
		this.scrollPane.syncZoom();
	}
	
	final void setZoom(double zoom) {
		this.zoom = zoom;
		this.repaint();
	}
	
	
    public final void zoomBy(boolean zoomIn) {
        // Zooms around the centre of the visible part, or around half the chart when the chart is
        // narrower than the viewport.
        final JViewport vp = (JViewport) this.getParent();
        final double viewX = vp.getViewPosition().getX();
        final double cXFactor = 1.7d;
        final int cX = (int) viewX
        	+ Math.min((int) getPreferredSize().getWidth(), vp.getWidth()) / 2;

        this.zoomAt(zoomIn, cXFactor, cX);
    }

    private void zoomAt(boolean zoomIn, double factor, int pixel) {
        //If there is no max time, return, to avoid divide by 0 errors.
    	if(this.maxEndTime()==0) {
    		return;
    	}
    	
        final JViewport vp = (JViewport) this.getParent();

        //If the right side of the screen, and the right side of the window are touching...
        if (vp.getViewPosition().getX() + vp.getWidth() == getPreferredSize()
                .getWidth()) {
            pixel = (int)getPreferredSize().getWidth();
        }

        // Remembers the time under the anchor pixel and its offset in the viewport, so that after
        // zooming the same time returns to the same screen spot.
        double prev_factor = pixelToTime(pixel - 5);
        final int dx = pixel - (int) vp.getViewPosition().getX();
        
        final double newZoom;
        if (zoomIn) {
        	newZoom = zoom * factor;
            //If overflow or significant underfow
            if (newZoom < zoom || sizeForZoom(newZoom)
                    .getWidth() < 0) {
            	zoom = zoomForWidth(Integer.MAX_VALUE-1000);
            } else {
                zoom = newZoom;
            }
        } else {
            // Zooming out stops at 0.1 pixels per time unit.
            newZoom = Math.max(zoom / factor, 0.1);
            zoom = newZoom;
        }
        
        final double x = timeToPixel(prev_factor) + 5 - dx;
        final double maxX;
        maxX = (int) sizeForZoom(newZoom).getWidth()
        	- vp.getWidth();
        final double y = (int) vp.getViewPosition().getY();

        final double newX = Math.max(Math.min(x, maxX), 0);

        Point newP = new Point((int) newX, (int) y);

        this.updatePreferredSize();

		// Deferred so the new position is applied after the pending relayout to the new preferred
		// size. Applied immediately, it could be clamped to the old width.
		SwingUtilities.invokeLater(new ViewPositionTask(vp, newP));
		
		// Make the time ruler use the same zoom level.
		this.scrollPane.syncZoom();
    }


	/** Computes the zoom level that would make the entire graph visible exactly if the component was w pixels wide. */
    public final double zoomForWidth(int w) {
        // Inverse of sizeForZoom. A width of 325 with end time 10 gives zoom 30.
        return (w - 0 - 20 - 5) / (double) 
        		maxEndTime();
    }

    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D gr = (Graphics2D) g;
        // The chart is reread from the model on every paint, so a model change needs only a
        // repaint.
        this.chart = this.model.chart;
        paintBars(gr);
    }
	
	/**
	 * Repaint the Chart
	 */
	public final void reload() {
        this.chart = this.model.chart;
        this.updatePreferredSize();
        this.scrollToRight();
		this.repaint();
	}

	@Override
	/**
	 * Handles zooming and scrolling via the mouse wheel.
	 */
	public final void mouseWheelMoved(MouseWheelEvent e) {
		float cXFactor = 1.7f;
        // Ctrl zooms at the cursor and Alt scrolls horizontally; a plain wheel scrolls vertically.
        // Each notch moves 3 pixels per scroll unit. The lower bound of 0 is applied last, so
        // content smaller than the viewport stays at 0.
        if (e.isControlDown()) {
        	int rot = e.getWheelRotation();
            if (rot > 0) {
            	zoomAt(false, cXFactor, e.getX());
            } else if (rot < 0) {
            	zoomAt(true, cXFactor, e.getX());
            }
        } else if (e.isAltDown()) {
        	final JViewport vp = (JViewport) this.getParent();
        	final Point p = vp.getViewPosition();
        	p.x += 3 * e.getScrollAmount() * e.getWheelRotation();
    		p.x =  Math.min((int) (this.getPreferredSize().getWidth()-vp.getWidth()), p.x);
        	p.x = Math.max(p.x, 0);
        	vp.setViewPosition(p);
        }else {
        	final JViewport vp = (JViewport) this.getParent();
        	final Point p = vp.getViewPosition();
        	p.y += 3 * e.getScrollAmount() * e.getWheelRotation();
    		p.y =  Math.min((int) (this.getPreferredSize().getHeight()-vp.getHeight()), p.y);
        	p.y = Math.max(p.y, 0);
        	vp.setViewPosition(p);
        }
    }
}
