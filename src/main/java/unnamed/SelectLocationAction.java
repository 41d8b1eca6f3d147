/*
 * Menu action that asks its editor tab to run the "select-location-tool" command.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectLocationAction extends AbstractAction {
	private EditorTab editor;

	SelectLocationAction(EditorTab editorTab) {
		this.editor = editorTab;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		this.editor.runCommand("select-location-tool");
	}
}
