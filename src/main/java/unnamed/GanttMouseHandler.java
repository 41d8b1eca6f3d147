/*
 * Drives mouse input on the Gantt panel. It shows the popup menu on the platform's popup trigger
 * and shows bar info while the left button is down, hiding it on release. It also sets a crosshair
 * cursor on movement while the panel is enabled.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Mouse handler of the Gantt chart panel
 */
final class GanttMouseHandler extends MouseInputAdapter {
	
	private GanttPanel panel;
	
	GanttMouseHandler(GanttPanel panel) {
		this.panel = panel;
	}


    @Override
    public final void mousePressed(MouseEvent e) {
        // The trigger is checked on both press and release because platforms differ on which event
        // carries it.
        if (e.isPopupTrigger())
            panel.popupMenu.show(e.getComponent(), e.getX(), e.getY());
        if (e.getButton() == MouseEvent.BUTTON1 && panel.chart != null) {
        	Point p = e.getPoint();
            // Subtracting 5 undoes the bars' left margin, so x 35 at zoom 30 gives time 1.0.
            double v = panel.pixelToTime(p.x - 5);
            panel.selector.showBarInfo(panel.chart, v, e);
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger())
            panel.popupMenu.show(e.getComponent(), e.getX(), e.getY());
        panel.selector.setVisible(false);
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
    	if(this.panel.isEnabled()) {
    		this.panel.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
    	}
    }
}
