/*
 * Installs the find panel's key bindings as a global key dispatcher while the panel has focus, and
 * removes them when focus leaves.
 */
package unnamed;

import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FindPanelFocusListener
implements FocusListener {
    private FindReplacePanel findPanel;

    FindPanelFocusListener(FindReplacePanel findReplacePanel) {
        this.findPanel = findReplacePanel;
    }

    @Override
    public final void focusGained(FocusEvent focusEvent) {
        // Bindings are added only while the results pane is visible. Removal on focus loss is
        // unconditional, which has no effect if they were never added.
        if (this.findPanel.resultsPane.isVisible()) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this.findPanel.keyBindings);
        }
    }

    @Override
    public final void focusLost(FocusEvent focusEvent) {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this.findPanel.keyBindings);
    }
}
