/*
 * Dialog that edits the expression text and comments of an element, reading them into two text
 * areas and writing both back as trimmed strings in one execute call.
 */
package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Update;

import javax.swing.JFrame;
import javax.swing.JTextArea;

public class ExpressionEditor extends EditorDialog {
  public ExpressionEditor(JFrame frame, Element edited, String title, String layout) {
    super(frame, edited, title, layout);
    enableTabNavigation(textArea); 
    enableTabNavigation(comments);
    // Update elements edit their "update" property; any other element edits "condition".
    kind = (edited instanceof Update ? "update" : "condition");
    textArea.setText(getProperty(kind));
    comments.setText(getProperty("comments"));
    pack();
    setLocationRelativeTo(frame);
  }

  @Override
    public final void applyChanges() {
    // Both commands go in one array so the command manager receives them together.
    element.getTemplate().getCommandManager().execute(new Command[] { createSetPropertyCommand(kind, 
      textArea.getText().trim()), createSetPropertyCommand("comments", comments.getText().trim()) });
  }

  private JTextArea textArea;
  private JTextArea comments;
  private final String kind;
}
