/*
 * A double-click on a tab header starts renaming. A single click selects the header's tab: the
 * header is assumed to sit two container levels below the JTabbedPane, and the tab is found
 * through indexOfTabComponent.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;

final class TabHeaderMouseListener extends MouseAdapter {
    private TabHeader owner;

    TabHeaderMouseListener(TabHeader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            owner.showEditor();
            e.consume();
        } else {
            JTabbedPane tabbedPane = (JTabbedPane) owner.getParent().getParent();
            final int index = tabbedPane.indexOfTabComponent(owner);
            tabbedPane.setSelectedIndex(index);
        }
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
        e.consume();
    }
}
