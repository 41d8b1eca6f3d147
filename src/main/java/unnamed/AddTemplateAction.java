/*
 * Creates a template, names it uniquely from the base "Template", inserts it under the editor's
 * enclosing template by a command run through the document's command manager, and then makes it
 * the current selection.
 */
package unnamed;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.InsertTemplateCommand;
import com.talvitec.model.core2.Template;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to create a new template after the selected one.
 */
final class AddTemplateAction extends AbstractAction {
	private SystemInspector mainWindow;

	AddTemplateAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		EditorTab editor = mainWindow.editorTab;
		Document doc = editor.getDocument();
		Template t = doc.createTemplate();
		t.setProperty("name", editor.uniqueTemplateName("Template"));
		doc.getCommandManager().execute(new InsertTemplateCommand(doc, editor.getEnclosingTemplate(), t));
		editor.selectionModel.setCurrent(t);
	}
}
