/*
 * Moves keyboard focus to the lease panel's focus target once the panel joins a shown hierarchy.
 * The request is deferred with invokeLater so it runs after the current event has finished.
 */
package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class FocusOnAncestorListener implements AncestorListener {
    private LeaseDialogPanel panel;
    FocusOnAncestorListener(LeaseDialogPanel panel) {
        this.panel = panel;
    }
    @Override
    public final void ancestorAdded(AncestorEvent e) {
        SwingUtilities.invokeLater(() -> panel.focusTarget.requestFocusInWindow());
    }
    public final void ancestorRemoved(AncestorEvent e) {}
    public final void ancestorMoved(AncestorEvent e) {}}
