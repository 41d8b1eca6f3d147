/*
 * Text component target whose XPath is the dialog element's path plus the property's tag.
 */
package unnamed;

import javax.swing.text.JTextComponent;

final class PropertyCompletionTarget extends TextComponentCompletionTarget {
  PropertyCompletionTarget(JTextComponent component, EditorDialog dialog, String property) {
    super(component);
    element = dialog;
    propertyName = property;
  }

  @Override
    public final String getXPath2() {
    String elemTag = element.getElement().getProperty(propertyName).getXPathTag();
    // Example: element path "/a/b" and tag "c" give "/a/b/c".
    return element.getElement().getXPath() + "/" + elemTag;
  }

  private EditorDialog element;
  private String propertyName;
}
