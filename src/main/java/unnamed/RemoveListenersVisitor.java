/*
 * Undoes AddListenersVisitor for each labeled element visited, detaching the tree model's element
 * listener and the property listener on the named property, so an outgoing document stops
 * notifying the tree.
 */
package unnamed;

import com.talvitec.model.core2.Element;

final class RemoveListenersVisitor extends LabeledElementVisitor {
   private DocumentTreeModel tree;

   RemoveListenersVisitor(DocumentTreeModel tree) {
      this.tree = tree;
   }

   @Override
   public final void visitLabeledElement(Element element, String property) {
      element.removeListener(this.tree.elementListener);
      element.getProperty(property).removeListener(this.tree.propertyListener);
   }
}
