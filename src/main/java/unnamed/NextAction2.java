/*
 * Swing action that moves the tab's trace selection one row forward through `stepForward`.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NextAction2 extends AbstractAction {
    private GanttTab panel;

    NextAction2(GanttTab tab) {
        this.panel = tab;
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.panel.stepForward();
    }
}
