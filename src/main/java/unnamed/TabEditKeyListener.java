/*
 * Pressing Escape (key char 27) in the tab name editor puts the label back without renaming and
 * consumes the key event.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TabEditKeyListener extends KeyAdapter {
    private TabHeader owner;

    TabEditKeyListener(TabHeader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        if (e.getKeyChar() == 27) {
            owner.showLabel();
            e.consume();
        }
    }
}
