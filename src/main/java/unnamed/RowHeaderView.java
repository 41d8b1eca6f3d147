package unnamed;

import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.system.GanttChart;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * The component for drawing the row headers of a GanttPane component
 */
public final class RowHeaderView extends JComponent {

	//===========================================================================
	// Fields
	//===========================================================================

	/** The GanttPaneTag component controlling this component. */
	private final GanttPaneTag owner;

	/** The model of the GanttPaneTag component */
	GanttModel model;
	
	/** The largest label width of the rows. */
	private int labelWidth;
	
	/** The height of a row */
	private int rowHeight;

	
	//===========================================================================
	// Constructors
	//===========================================================================
	
	/**
	 * Constructs the component for drawing a row header of a GanttPane.
	 * @param _owner The GanttPaneTag component controlling this component.
	 */
	public RowHeaderView(GanttPaneTag _owner) {
		
		// The owner is kept so this view can re-register itself whenever its preferred size
		// changes.
		owner = _owner;

		owner.setRowHeaderView(this);
		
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

		// The model must be assigned before the first paint.
		GanttChart chart = model.chart;
		Rectangle r = g.getClipBounds();
		
		// Clear background
		g.setColor(Theme2.getCurrent().gridDark);
		g.fillRect(r.x, r.y, r.width, r.height);

		g.setColor(CommonConstants.PROCESS_FOREGROUND_COL);

		// Compute the row height from the font
		int ascent = g.getFontMetrics().getMaxAscent();
		// Rows are spaced rowHeight + 3 px apart, and the first baseline sits at ascent + 5.
		rowHeight = ascent + g.getFontMetrics().getMaxDescent();

		// The widest label is measured again on each paint from every row, not only the visible
		// ones. Before the first paint computeSize therefore gives a width of 6.
		labelWidth = 0;
		
		// Draw each row
		for(int i=0, y=ascent+5; i<chart.noOfRows(); ++i, y+=rowHeight+3) { 
	
			String rname = chart.getRow(i).label;

			// Update the largest label width
			int width = (int) g.getFontMetrics().getStringBounds(rname,g).getWidth();
			
			if (width > labelWidth)
				labelWidth = width;

			g.drawString(rname,3,y);
			
		}

		// This must follow the loop, since computeSize uses the rowHeight and labelWidth just
		// measured. With rowHeight 15 and 4 rows the height is 5 + 18*4 = 77.
		Dimension d = computeSize();
		
		// Draw the border on the right side of this component
		g.drawLine(d.width-1,r.y,d.width-1,(int) r.getMaxY());
		
		// Must change the size of the row header view
		Dimension p = getPreferredSize();
		// The view re-registers only on a real size change, so an unchanged paint does not
		// re-register it again.
		if (p.width != d.width || p.height != d.height) {
			
			setPreferredSize(d);
			owner.setRowHeaderView(this);
			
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
				
		// Height is the number of rows times the height of each row plus 3 px gap
		int height = 5 + (rowHeight+3)*model.chart.noOfRows();
		
		// Width is the largest row title plus two 3 px gaps
		int width = 3 + labelWidth + 3;
		
		return new Dimension(width,height);
		
	}

}
