/*
 * When the name editor in a tab header loses focus, the label is swapped back in and repainted,
 * and the typed text is not applied to the plot.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class TabEditFocusListener extends FocusAdapter {
    private TabHeader owner;

    TabEditFocusListener(TabHeader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        owner.showLabel();
        owner.labelPanel.repaint();
    }
}
