/*
 * Dialog for an instance line that loads its "name" and "comments" properties into a text field
 * and text area, and on apply writes both back trimmed as two set-property commands in one execute
 * call.
 */
package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

@ViewAnnotation(value = { "editorPanel", "nameControl", "comments", "okTextButton", "cancelTextButton" })
public final class InstanceLineEditor extends EditorDialog {
  public InstanceLineEditor(JFrame frame, Element edited) {
    // The public constructor always uses the title "Edit".
    this(frame, edited, "Edit");
  }

  private InstanceLineEditor(JFrame frame, Element edited, String title) {
    super(frame, edited, title, "xml/InstanceLineEditor.xml");
    // Only comments gets tab navigation; the single-line name field is left as is.
    enableTabNavigation(comments);
    nameControl.setText(getProperty("name"));
    comments.setText(getProperty("comments"));
    pack();
    setLocationRelativeTo(frame);
  }

  @Override
    public final void applyChanges() {
    element.getTemplate().getCommandManager().execute(new Command[] { createSetPropertyCommand("name", 
      nameControl.getText().trim()), createSetPropertyCommand("comments", comments.getText().trim()) });
  }

  private JTextField nameControl;
  private JTextArea comments;
}
