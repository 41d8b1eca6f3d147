/*
 * Turns mouse activity over a DelayPanel into model changes and hover feedback. Clicks pick a row
 * and a delay and pass them to the panel's ChoiceModel; moves and drags update the panel's hover
 * point and per-range highlight flags, which paintComponent reads. Each handler does nothing while
 * the panel is disabled and repaints only the strips it changed.
 */
package unnamed;

import com.talvitec.engine.Range;
import com.talvitec.model.system.concrete.ConcreteTransitionDelays;

import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.event.MouseInputAdapter;

final class DelayMouseHandler extends MouseInputAdapter
{
	private DelayPanel panel;

	DelayMouseHandler(DelayPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public final void mouseExited(MouseEvent e) {
		if (panel.isEnabled()) {
			if (panel.hoverPoint != null) {
				panel.repaint((int)panel.hoverPoint.getX(), 0, 1, panel.getHeight());
				panel.hoverPoint = null;
			}
			// Clears every hover flag so that no range stays highlighted after the cursor leaves.
			for (int i = 0; i < panel.highlighted.length; i++) {
				Arrays.fill(panel.highlighted[i], false);
				panel.repaint(0, i * panel.rowHeight, panel.getWidth(), panel.rowHeight);
			}
		}
	}
	
	@Override
	public final void mouseReleased(MouseEvent e) {
		if (panel.isEnabled()) {
			// Row 0 is the tick header, so subtracting one maps y to a transition index: rowHeight
			// 17 and y 40 give 40/17-1 = 1, and clicks in the header give -1.
			int row = e.getPoint().y / panel.rowHeight - 1;
			int index = row < panel.model.transitions.length ? row : -1;
			// Pixels are converted back to time units, with negative x clamped to 0.
			double delay = Math.max(e.getPoint().x, 0) / panel.pixelsPerUnit;

			if (index < 0 || index >= panel.model.transitions.length) {
				panel.model.selectTransition(-1);
			} else { //clamp delay to range
				panel.model.selectTransition(index);
				ConcreteTransitionDelays trans = panel.model.transitions[index];
				// For selectable rows, a click before or after the nearest range in pixel terms is
				// pulled to that range's bound; infinite bounds map to 10 pixels on the left and
				// to the panel width on the right.
				if (trans.isSelectable()) {
					Range r = trans.getRanges().getClosestRange(delay);
					double left = panel.toPixel(r.start, 10), right = panel.toPixel(r.end, panel.getWidth());
					double x = e.getPoint().x;
					
					if (left >= x)
						delay = r.start;
					else if (right <= x)
						delay = r.end;
				}
			} //and repaint the old and the new delay line
			// The column of the old delay line is repainted before setDelay and the new column
			// after it, so both the erased and the newly drawn cursor are refreshed.
			panel.repaint((int)(panel.model.delay * panel.pixelsPerUnit), 0, 1, panel.getHeight());
			panel.model.setDelay(delay);
			panel.repaint((int)(panel.model.delay * panel.pixelsPerUnit), 0, 1, panel.getHeight());
		}
	}
	
	@Override
	public final void mouseMoved(MouseEvent e) {
		if (panel.isEnabled()) {
			// Two pixels starting one left of the old point are repainted to erase the previous
			// hover line.
			if (panel.hoverPoint != null)
				panel.repaint((int)panel.hoverPoint.getX() - 1, 0, 2, panel.getHeight());			
			
			panel.hoverPoint = e.getPoint();
			panel.repaint((int)panel.hoverPoint.getX(), 0, 1, panel.getHeight());
			
			double x = panel.hoverPoint.getX();
			int count = panel.model.transitions.length;
			
			for (int i = 0; i < count; i++)  {
				if (i < panel.highlighted.length)
				{
					// x is truncated to whole pixels before it is converted to time units.
					double delay = ((int)x /panel.pixelsPerUnit);

					Range r = panel.model.transitions[i].getRanges().getClosestRange(delay);
					int rangeInd = panel.model.transitions[i].getRanges().getRanges().indexOf(r);
					double left = panel.toPixel(r.start, 10), right = panel.toPixel(r.end, panel.getWidth());
					// A range is highlighted only when the cursor lies within its pixel span and
					// on its row, with the header row again offset by one.
					boolean inside = left <= x && x <= right && (int)(panel.hoverPoint.getY() / panel.rowHeight) - 1 == i; // highlight the delay selected by the cursor

					// highlighted is rebuilt later on the event queue, so its inner array can be
					// shorter than the current range list; such a write is caught and printed, and
					// the flag stays unchanged.
					try {
						panel.highlighted[i][rangeInd] = inside;
					} catch (ArrayIndexOutOfBoundsException em) {
						em.printStackTrace();
					}

					panel.repaint(0, i * panel.rowHeight, panel.getWidth(), panel.rowHeight);
				}
			}
		}
	}
	
	@Override
	public final void mouseDragged(MouseEvent e) {
		// Dragging updates the hover state exactly as a plain move does.
		mouseMoved(e);
	}
}
