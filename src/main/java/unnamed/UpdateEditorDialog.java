/*
 * Expression editor dialog for an element's update text, laid out from its XML file with the given
 * owner frame and initial text.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import javax.swing.JFrame;

@ViewAnnotation(
    value = {"editorPanel", "textArea", "comments", "okTextButton", "cancelTextButton"})
public final class UpdateEditorDialog extends ExpressionEditor {
  public UpdateEditorDialog(JFrame frame, Element element, String text) {
    super(frame, element, text, "xml/UpdateEditor.xml");
  }
}
