/*
 * Turns each user edit in one of the editor's text areas into an insert or remove command on the
 * query property that textExtractor picks. An edit is skipped when the area already equals the
 * property value, which is the case right after text was written from the model. The first edit
 * after focus is gained starts a new command and sets canMerge, so later keystrokes merge into it
 * until focus is gained again.
 */
package unnamed;

import com.talvitec.model.core2.InsertTextCommand;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.RemoveTextCommand;

import java.util.function.Function;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class QueryTextDocumentListener implements DocumentListener {

    private final JTextArea textArea;
    /**
     * Maps the current query to the Property this area mirrors, either its formula or its comment.
     */
    private final Function textExtractor;
    private QueryEditor editor;

    public QueryTextDocumentListener(QueryEditor queryEditor, JTextArea textArea, Function textExtractor) {
        this.editor = queryEditor;
        this.textArea = textArea;
        this.textExtractor = textExtractor;
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        if (editor.query != null && editor.syncEnabled) {
            Property prop = (Property) textExtractor.apply(editor.query);
            if (textArea.getText().equals(prop.getValue()))
                return;
            // Cleared while the command runs, so the property listener doesn't write the text back
            // into this area.
            editor.syncEnabled = false;
            // Reads the inserted characters from the area itself, so offset 5 and length 3 give
            // substring 5 to 8.
            String txt = textArea.getText().substring(e.getOffset(), e.getOffset() + e.getLength());
            if (editor.canMerge)
                editor.commandManager.mergeExecute(new InsertTextCommand(prop, txt, e.getOffset(), true));
            else {
                editor.commandManager.execute(new InsertTextCommand(prop, txt, e.getOffset(), false));
                editor.canMerge = true;
            }
            editor.syncEnabled = true;
        }
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        if (editor.query != null && editor.syncEnabled) {
            Property prop = (Property) textExtractor.apply(editor.query);
            if (textArea.getText().equals(prop.getValue()))
                return;
            // As with insertion, the flag stays cleared until the removal command has run.
            editor.syncEnabled = false;
            if (editor.canMerge)
                editor.commandManager.mergeExecute(new RemoveTextCommand(
                        prop, e.getOffset(), e.getLength(), true));
            else {
                editor.commandManager.execute(new RemoveTextCommand(
                        prop, e.getOffset(), e.getLength(), false));
                editor.canMerge = true;
            }
            editor.syncEnabled = true;
        }
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
        assert false; // This is not implemented for plain text editing.
    }
}
