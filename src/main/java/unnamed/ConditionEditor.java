/*
 * Expression dialog bound to its own layout resource; the names in the annotation include textArea
 * and comments, the fields ExpressionEditor fills.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import javax.swing.JFrame;

@ViewAnnotation(value = { "editorPanel", "textArea", "comments", "okTextButton", "cancelTextButton" })
public final class ConditionEditor extends ExpressionEditor {
  public ConditionEditor(JFrame frame, Element edited, String title) {
    super(frame, edited, title, "xml/ConditionEditor.xml");
  }
}
