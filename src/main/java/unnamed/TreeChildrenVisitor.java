/*
 * Computes the tree's child lists and stores each one in the node's "#tree.children" property. A
 * document lists its declaration property, then its template nodes in sibling order, then its
 * system property; a template lists only its declaration property. Missing properties are created
 * empty, so those rows always exist.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;

import java.util.ArrayList;

final class TreeChildrenVisitor extends AbstractVisitor {
   @Override
   public final void visitDocument(Document document) {
      ArrayList children;
      (children = new ArrayList()).add(getOrCreateProperty(document, "declaration"));

      for(Node node = document.getFirst(); node != null; node = node.getNext()) {
         if (node instanceof AbstractTemplate) {
            children.add(node);
         }
      }

      children.add(getOrCreateProperty(document, "system"));
      document.setProperty("#tree.children", children);
      // Called after the document's list is stored, letting the base visitor carry on.
      super.visitDocument(document);
   }

   @Override
   public final void visitTemplate(AbstractTemplate template) {
      ArrayList children;
      (children = new ArrayList()).add(getOrCreateProperty(template, "declaration"));
      template.setProperty("#tree.children", children);
   }

   private static Property getOrCreateProperty(Element element, String name) {
      Property property;
      // Reusing an existing local property keeps the same node object across rebuilds.
      return (property = element.getLocalProperty(name)) == null ? element.setProperty(name, "") : property;
   }
}
