/*
 * Listens to the options popup of a QueryEditor: when the menu is about to hide, the editor
 * rereads its query into the text areas and options icon, while showing and cancelling do nothing.
 */
package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class OptionsPopupListener implements PopupMenuListener {
    private QueryEditor panel;

    OptionsPopupListener(QueryEditor panel) {
        this.panel = panel;
    }

    @Override
    public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {

    }

    @Override
    public final void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
        panel.updateFields();
    }

    @Override
    public final void popupMenuCanceled(PopupMenuEvent event) {

    }

}
