/*
 * Routes an action first to the editor's current mode, for example Escape to abort an insertion,
 * then to the edit listener when one is set.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToolActionListener
extends AbstractAction
{
    private EditorPanel editor;
	ToolActionListener(EditorPanel editor) { super(); this.editor = editor; }

	@Override
    public final void actionPerformed(ActionEvent evt) {
		editor.getMode().onAction(evt);
		if (editor.editListener != null) { editor.editListener.actionPerformed(evt); }
	}
}
