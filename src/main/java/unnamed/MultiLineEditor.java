/*
 * Dialog that edits one named property of an element in a single text area, built from
 * "xml/MultiLineEditor.xml". loadProperties copies the property into the area. applyChanges stores
 * the trimmed text through one SetPropertyCommand, and empty text clears the property.
 */
package unnamed;

import com.talvitec.language.LanguageServer;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.UIManager;

@ViewAnnotation(value = {"editorPanel", "textArea", "okTextButton", "cancelTextButton"})
public final class MultiLineEditor extends EditorDialog {
    private JTextArea textArea;

    private String propertyName;

    public MultiLineEditor(JFrame owner, Element element, String title, String propertyName) {
        super(owner, element, title, "xml/MultiLineEditor.xml");
        // propertyName is set only after the superclass constructor returns; loadProperties, which
        // reads it, is called explicitly below.
        this.propertyName = propertyName;

        if (LanguageServer.initializedInstance().isPresent()) {
            // Edit listeners are added only when a language server instance has been initialized.
            this.addEditListeners(this.textArea, this.propertyName);
        }

        Font smallFont = UIManager.getFont("TextField.font");
        this.loadProperties();
        this.textArea.setFont(smallFont);
        this.textArea.setBackground(Theme2.getCurrent().gridLight);
        this.pack();
        this.setLocationRelativeTo(owner);
    }


    @Override
    public final void loadProperties() {
        this.textArea.setText(this.getProperty(this.propertyName));
    }

    @Override
    public final void applyChanges() {
        SetPropertyCommand setCommand;
        String text;
        // Text that is empty or only whitespace becomes null, so "  " trims to "" and clears the
        // property instead of storing a blank string.
        if ((text = this.textArea.getText().trim()) != null && text.length() != 0) {
            setCommand = new SetPropertyCommand(this.element, this.propertyName, text);
        } else {
            setCommand = new SetPropertyCommand(this.element, this.propertyName, (Object) null);
        }

        this.element.getTemplate().getCommandManager().execute(setCommand);
    }
}
