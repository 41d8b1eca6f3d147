/*
 * Swing action that delegates zooming out to the zoom-out action held by the owning tab's editor
 * actions.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
final class ZoomOutAction2 extends AbstractAction {
	private EditorTab owner;

	ZoomOutAction2( EditorTab window ) {
		this.owner = window;
	}

	@Override
	public final void actionPerformed( ActionEvent e ) {
		// Does nothing while the tab has no editor actions; the delegated action receives a null
		// event.
		if ( owner.editorActions != null )
			owner.editorActions.zoomOutAction.actionPerformed(null);
	}
}
