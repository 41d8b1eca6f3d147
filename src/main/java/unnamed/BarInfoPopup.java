package unnamed;

import com.talvitec.model.system.GanttBar;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.GanttRow;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**  
 * Popup window that shows info of the bars in the GanttPane at a specific
 * position and time.
 */
public final class BarInfoPopup extends JPopupMenu {

	//===========================================================================
	// Fields
	//===========================================================================

	private final JPanel panel = new JPanel();
	private final JLabel label = new JLabel("",SwingConstants.CENTER);

	
	//===========================================================================
	// Constructors
	//===========================================================================
	
	/**
	 * Constructs a popup window that shows info of bars in the GanttPane.
	 */
	public BarInfoPopup() {

		panel.add(label);

		add(panel);

	}


	//===========================================================================
	// Public Methods
	//===========================================================================
	
	/**
	 * Shows the popup window.
	 * @param _chart The Gantt chart to show information for.
	 * @param _time  The time position to show information for.
	 * @param _e     The mouse event that activated this popup window. 
	 */
	public final void showBarInfo(GanttChart _chart, double _time, MouseEvent _e) {

		// If no bar is under the mouse, the popup shows an empty table with no caption.
		String title = "<html><table>";
		String end = "</table></html>";
		String text = "";

		for(int r=0; r<_chart.noOfRows(); ++r) {
		
			GanttRow row = _chart.getRow(r);
			
			for(int b=0; b<row.noOfBars(); ++b) {
				
				GanttBar bar = row.getFromNum(b);
				
				// Bars are hit-tested with the event's component-relative point, so bar geometry
				// must be in the same coordinates.
				if (bar.insideBar(_e.getPoint().x,_e.getPoint().y)) {
					
					// The title is rebuilt for each matching bar, so the caption names the row of
					// the last matching bar.
					title = "<html><table>"
						+ "<caption><b>" + row.label +"</b></caption>"
						+ "<tr><td>Time " + _time + "</td></tr>";
					
					text += "<tr><td>" + bar.toString() + "</td></tr>";
					
				}
			}
		}
		
		// The text starts with <html>, so the label renders it as HTML.
		label.setText(title + text + end);
		
		// Screen coordinates are used because the popup is placed relative to the screen, not the
		// chart.
		setLocation(_e.getLocationOnScreen());

		setVisible(true);
		
	}
	
}
