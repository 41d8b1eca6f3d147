/*
 * Builds a new LSC template in the editor's document with a unique name, length 210 and one
 * instance line at the origin, inserts it through the document's command manager and makes it the
 * current selection.
 */
package unnamed;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.InsertTemplateCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to create a new LSC template.
 */
final class NewLscTemplateAction extends AbstractAction {
	private SystemInspector mainWindow;

	NewLscTemplateAction(SystemInspector mainWindow) {
		this.mainWindow = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		EditorTab editor = mainWindow.editorTab;
		// The name is chosen from the base LscTemplate before the template exists.
		String name = editor.uniqueTemplateName("LscTemplate");
		Document doc = editor.getDocument();
		LscTemplate t = doc.createLscTemplate();
		t.setProperty("length", 210);
		InstanceLine line = t.createInstanceLine();
		line.setProperty("x", 0);

		line.setProperty("y", 0);
		t.insert(line, null);

		t.setProperty("name", name);
		// The template is complete before this command runs.
		doc.getCommandManager().execute(new InsertTemplateCommand(doc, editor.getEnclosingTemplate(), t));
		editor.selectionModel.setCurrent(t);
	}
}
