/*
 * Swing action that forwards the "select-prechart-tool" command name to the owning editor tab's
 * runCommand, which carries out the tool change.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
final class SelectPrechartToolAction extends AbstractAction {
	/** Window which owns this action. */
	private EditorTab owner;

	SelectPrechartToolAction( EditorTab owner ) {
		this.owner = owner;
	}
	
	@Override
	public final void actionPerformed( ActionEvent e ) {
		owner.runCommand( "select-prechart-tool" );
	}

}
