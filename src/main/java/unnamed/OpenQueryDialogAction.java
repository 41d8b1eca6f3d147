/*
 * Opens a PlotComposerFrame over the tab's query list and repository, sized by the global font
 * scale.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class OpenQueryDialogAction extends AbstractAction {
    private QueriesTab panel;

    OpenQueryDialogAction(QueriesTab panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        PlotComposerFrame dialog = new PlotComposerFrame(panel, panel.queryModel.queries, panel.repository);
        // With a font scale of 1.5 the window is 1200 by 900; Math.round turns each float product
        // into an int.
        dialog.setSize(Math.round(800 * Main.mainOptions.fontScale), Math.round(600 * Main.mainOptions.fontScale));
        dialog.setVisible(true);
    }
}
