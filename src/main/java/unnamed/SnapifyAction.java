package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Snaps every element of the active view's template to the grid.
 */
final class SnapifyAction extends AbstractAction {
	private EditorTab window;

	SnapifyAction(EditorTab tab) {
		this.window = tab;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Acts on whichever view is active when the action fires.
		this.window.getActiveView().snapAll();
	}
}
