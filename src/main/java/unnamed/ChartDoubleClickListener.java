/*
 * Turns any click on the chart with a click count above one into the controller taking its enabled
 * transition, so single clicks do nothing here.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Takes the enabled transition on a double click
 */
final class ChartDoubleClickListener extends MouseInputAdapter {
    
    private SimulatorController controller;
    
    ChartDoubleClickListener(SimulatorController controller) {
        this.controller = controller;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
    	if (e.getClickCount() > 1) {
    		controller.takeEnabledTransition();
    	}
    }
}
