/*
 * Swing action that hands the command name "select-condition-tool" to the owning editor tab's
 * runCommand, leaving the actual tool switch to the tab.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
final class SelectConditionToolAction extends AbstractAction {
	/** Window which owns this action. */
	private EditorTab owner;

	SelectConditionToolAction( EditorTab owner ) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed( ActionEvent e ) {
		owner.runCommand( "select-condition-tool" );
	}
}
