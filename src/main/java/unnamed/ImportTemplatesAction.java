/*
 * Imports chosen templates from another document into the current one. The user picks a file, and
 * TemplateNameCollector gathers its templates and their names into two parallel lists.
 * SelectionDialog then marks the chosen entries in a boolean array of the same length. Each chosen
 * template is cloned, imported into the current document and wrapped in an insert command, and all
 * commands are executed in a single call to the command manager.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Template;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.AbstractAction;

final class ImportTemplatesAction extends AbstractAction {
    private SystemInspector editor;

    ImportTemplatesAction(SystemInspector itsEditor) {
        super();
        editor = itsEditor;
    }

    public final void actionPerformed(ActionEvent e) {
        try {
            editor.openChooser.setDirectory(Main.getImportDir());
            if (editor.openChooser.openFile(SystemInspector.messages.getString("si_importFrom"))) {
                SystemInspector sc = editor;
                // Loaded with the editor's document loader from the chosen file's URI; an
                // IOException here skips everything below and shows its message.
                Document central = editor.createDocumentLoader().load(editor.openChooser.selectedFile.toURI());
                ArrayList<AbstractTemplate> templates = new ArrayList<AbstractTemplate>();
                ArrayList<String> names = new ArrayList<String>();
                central.acceptSafe(new TemplateNameCollector(templates, names));
                // selected[i] refers to templates.get(i) and namesArray[i], so the collector must
                // add to both lists in step.
                boolean[] selected = new boolean[templates.size()];
                String[] namesArray = names.toArray(new String[templates.size()]);
                try {
                    boolean accepted = SelectionDialog.show(sc, SystemInspector.messages.getString("si_chooseTemplates"), namesArray, selected);
                    if (accepted) {
                        ArrayList<InsertElementCommand> commands = new ArrayList<InsertElementCommand>();
                        for (int i = 0; i < selected.length; ++i) {
                            if (selected[i]) {
                                // A clone is inserted so that the loaded source document keeps its
                                // own template.
                                Template copyTemplate = (Template) templates.get(i).clone();
                                copyTemplate.importInto(sc.getCurrentDocument());
                                commands.add(new InsertElementCommand(sc.getCurrentDocument().getCommandManager(), sc
                                        .getCurrentDocument(), sc.getCurrentDocument().getLast(), copyTemplate));
                            }
                        }
                        // All commands are handed to the command manager together in one execute
                        // call.
                        sc.getCurrentDocument().getCommandManager().execute(commands.toArray(new Command[0]));
                    }
                } catch (CloneNotSupportedException ex) {
                    assert false;
                }
                // The import folder is remembered whenever a file was opened, whether or not the
                // selection was accepted.
                Main.setImportDir(editor.openChooser.selectedFile.getParentFile());
            }
        } catch (IOException ex) {
            Main.errorDialog.showMessage(ex.getMessage());
        }
    }
}
