/*
 * Swing action that passes "select-instance-tool" to the owning editor tab's runCommand, so the
 * tab performs the tool switch.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
final class SelectInstanceToolAction extends AbstractAction {
	private EditorTab owner;
	SelectInstanceToolAction( EditorTab owner ) {
		this.owner = owner;
	}
	@Override
	public final void actionPerformed( ActionEvent e ) {
		owner.runCommand( "select-instance-tool" );
	}
}
