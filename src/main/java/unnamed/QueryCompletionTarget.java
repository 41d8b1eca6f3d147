/*
 * Text component target for queries whose XPath is a fixed string, not read from any element.
 */
package unnamed;

import javax.swing.text.JTextComponent;

final class QueryCompletionTarget extends TextComponentCompletionTarget {
  QueryCompletionTarget(JTextComponent component) {
    super(component);
  }

  @Override
    public final String getXPath2() {
    return "/nta/queries!";
  }

}
