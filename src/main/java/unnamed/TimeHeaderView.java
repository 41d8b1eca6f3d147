package unnamed;

import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.system.concrete.Limit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * The component for drawing the time header for a GanttPane
 */
public final class TimeHeaderView extends JComponent {

	//===========================================================================
	// Fields
	//===========================================================================

	/** The GanttPaneTag component controlling this component. */
	private final GanttPaneTag owner;

	/** The model of the GanttPaneTag component */
	GanttModel model;

	/** The scale of the GanttPaneTag component. */
	private double scale;

	/** The ascent height of the font */
	private int ascent;

	
	//===========================================================================
	// Constructors
	//===========================================================================
	
	/**
	 * Constructs the component for drawing the time header for a GanttPane.
	 * @param _owner The GanttPaneTag component controlling this component.
	 */
	public TimeHeaderView(GanttPaneTag _owner) {

		// The owner is kept so this view can re-register itself whenever its preferred size
		// changes.
		owner = _owner;
		
		owner.setColumnHeaderView(this);
		
	}

	
	//===========================================================================
	// Public Methods
	//===========================================================================

	/**
	 * Sets the scale of the GanttPaneTag component.
	 * @param _scale The scale to use.
	 */
	public final void setScale(double _scale) {

		// Scale is pixels per time unit: time i is drawn at x = 5 + i*scale, so with scale 10,
		// time 3 sits at x = 35.
		scale = _scale;
		
		repaint();
		
	}


	//===========================================================================
	// Protected Methods
	//===========================================================================
	
	/**
	 * Paints the component.
	 * @param g The graphics object.
	 */
	@Override
	protected final void paintComponent(Graphics g) {

		Rectangle r = g.getClipBounds();
		
		// Clear background
		g.setColor(Theme2.getCurrent().gridDark);
		g.fillRect(r.x, r.y, r.width, r.height);

		g.setColor(CommonConstants.PROCESS_FOREGROUND_COL);
		
		// The model must be assigned before the first paint, because getMaxTime reads it.
		int max = getMaxTime();

		// Find the width of the largest string
		int maxWidth = (int) g.getFontMetrics().getStringBounds(Integer.toString(max),g).getWidth();

		// Variables for storing time positions
		int x;
		// Starting at Integer.MIN_VALUE makes the first label always pass the spacing test; adding
		// maxWidth to it cannot overflow.
		int prevX = Integer.MIN_VALUE;

		// The ascent is kept because computeSize needs it. Until the first paint it is 0, so the
		// header height is too small.
		ascent = g.getFontMetrics().getMaxAscent();

		// The baseline is 3 px below the top, and the tick runs from 2 to 6 px below the baseline.
		// These are the same offsets computeSize adds up.
		int y = ascent + 3;

		int lineHeight = 4; // Height of small line below integer values
		
		// Draw most times
		for(int i=0; i<=max; ++i) {

			// Find the position of the i'th integer value
			x = 5 + (int) (i*scale);

			// Some times goes beyond the right border
			if (x > r.x + r.width-1)
				break;

			/* If the width of the previous string is wide, some numbers will
			 * have to be skipped. */
			if (prevX + maxWidth <= x) {

				// Draw the string and the small line below it
				g.drawString(Integer.toString(i),x,y);
				g.drawLine(x,y+2,x,y+2+lineHeight);

				// x is the position of the previous string
				prevX = x;
			}
		}
		
		// Draw a horizontal line at the bottom of the header.
		Dimension d = computeSize();
		int borderY = d.height-1;
		
		// The bottom border is drawn only when its row falls inside the clip.
		if (borderY >= r.y && borderY <= r.getMaxY())
			g.drawLine(r.x,borderY,(int) r.getMaxX(),borderY);

		// Must change the size of the column header view
		Dimension p = getPreferredSize();
		// The view re-registers only when the size actually changed, so an ordinary repaint does
		// not re-register it again. With scale 2 and maxWidth 12, labels land every 6th integer.
		if (p.width != d.width || p.height != d.height) {
			
			setPreferredSize(d);
			owner.setColumnHeaderView(this);
			
		}
		
	}

	
	//===========================================================================
	// Helper Methods
	//===========================================================================
	
	/**
	 * Computes the size of this component from the chart model.
	 * @return The size of this component.
	 */
	public final Dimension computeSize() {

		// Get the maximum time value of the chart
		int maxt = getMaxTime();

		
		// Set the width and height accordingly
		int width = 5 + (int) (maxt*scale) + 20;
		// Height is 3 px top gap + ascent + 2 px gap + 4 px tick, which matches the bottom of the
		// tick drawn in paintComponent.
		int height = 3 + ascent + 2 + 4;

		
		return new Dimension(width,height);

	}

	/**
	 * Returns the maximum time of the chart model.
	 * @return The maximum time.
	 */
	private int getMaxTime() {

		// Get the maximum time value of the chart
		Limit limit = model.chart.maximalNonInfiniteEndTime();
		
		// An unbounded limit counts as 0 and minimumEndTime then sets the floor. The result is
		// rounded up, so 7.2 gives 8.
		double maxt = limit.isUnbounded() ? 0 : limit.getValue();
				
		// Ensure a certain minimum length
		if (model.minimumEndTime > maxt)
			maxt = model.minimumEndTime;

		// Return ceiling
		return (int) Math.ceil(maxt);

	}

}
