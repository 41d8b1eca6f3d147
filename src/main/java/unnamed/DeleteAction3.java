/*
 * Forwards each action event to the editor panel's current canvas tool, which is read when the
 * event fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteAction3 extends AbstractAction {
	DeleteAction3(final EditorPanel editor) {
		this.editor = editor;
	}
	
	@Override
	public final void actionPerformed(final ActionEvent event) {
		editor.getMode().onAction(event);
	}
	
	private EditorPanel editor;
}
