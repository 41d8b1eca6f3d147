/*
 * Swing action that asks the owning editor tab to run the "select-update-tool" command, leaving
 * what that command does to the tab.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
final class SelectUpdateToolAction extends AbstractAction {
	/** Window which owns this action. */
	private EditorTab owner;

	SelectUpdateToolAction( EditorTab owner ) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed( ActionEvent e ) {
		owner.runCommand( "select-update-tool" );
	}
}
