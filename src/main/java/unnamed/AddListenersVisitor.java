/*
 * For each labeled element visited, hooks the tree model's element listener onto the element and
 * its property listener onto the named property; RemoveListenersVisitor undoes these same two
 * registrations.
 */
package unnamed;

import com.talvitec.model.core2.Element;

final class AddListenersVisitor extends LabeledElementVisitor {
   private DocumentTreeModel tree;

   AddListenersVisitor(DocumentTreeModel tree) {
      this.tree = tree;
   }

   @Override
   public final void visitLabeledElement(Element element, String property) {
      element.addListener(this.tree.elementListener);
      element.getProperty(property).addListener(this.tree.propertyListener);
   }
}
