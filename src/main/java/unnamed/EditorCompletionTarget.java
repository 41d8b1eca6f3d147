/*
 * Text component target whose completion XPath comes from the current property of the
 * DomTextFieldTag it was given.
 */
package unnamed;

import javax.swing.text.JTextComponent;

final class EditorCompletionTarget extends TextComponentCompletionTarget {
  EditorCompletionTarget(JTextComponent component, DomTextFieldTag field) {
    super(component);
    editor = field;
  }

  @Override
    public final String getXPath2() {
    return editor.currentProperty().getXPath();
  }

  private DomTextFieldTag editor;
}
