/*
 * Single-line dialog that edits one named property of an element. The constructor attaches
 * language-server edit support when a server is initialized, loads the current value into the text
 * field, and sizes and centres the dialog. applyChanges() writes the trimmed text back as a
 * command executed by the template's command manager.
 */
package unnamed;

import com.talvitec.language.LanguageServer;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetPropertyCommand;

import javax.swing.JFrame;
import javax.swing.JTextField;

@ViewAnnotation(value = {"editorPanel", "textField", "okTextButton", "cancelTextButton"})
public final class LineEditorDialog
extends EditorDialog {
    private JTextField textField;
    private String propertyName;

    public LineEditorDialog(JFrame jFrame, Element element, String string, String string2) {
        super(jFrame, element, string, "xml/LineEditor.xml");
        this.propertyName = string2;
        // Edit listeners are attached only when an initialized language server instance is
        // present.
        if (LanguageServer.initializedInstance().isPresent()) {
            this.addEditListeners(this.textField, string2);
        }
        this.loadProperties();
        this.setResizable(false);
        // Packing follows loading, so the dialog is sized around the filled field.
        this.pack();
        this.setLocationRelativeTo(jFrame);
    }

    @Override
    public final void loadProperties() {
        this.textField.setText(this.getProperty(this.propertyName));
    }

    @Override
    public final void applyChanges() {
        SetPropertyCommand setPropertyCommand;
        String string = this.textField.getText().trim();
        // Blank or whitespace-only input sets the property to null; for example "  " trims to
        // empty and clears the property.
        if (string != null && string.length() != 0) {
            setPropertyCommand = new SetPropertyCommand(this.element, this.propertyName, string);
        } else {
            setPropertyCommand = new SetPropertyCommand(this.element, this.propertyName, null);
        }
        this.element.getTemplate().getCommandManager().execute(setPropertyCommand);
    }
}
