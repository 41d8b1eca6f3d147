package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Exports the template shown in the editor as an image, in a format chosen in the export dialog.
 */
final class ExportTemplateAction extends AbstractAction {
	private EditorTab window;

	ExportTemplateAction(EditorTab tab) {
		this.window = tab;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Exports the template view's canvas with the program's editor options.
		this.window.templateView.getCanvas().exportToDocumentFile(Main.editorOptions);
	}
}
