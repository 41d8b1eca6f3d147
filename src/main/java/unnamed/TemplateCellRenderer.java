/*
 * Renders each tree node, which must be an Element, as the text of its chosen label property, and
 * adds the node's own icon when it supplies one.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class TemplateCellRenderer extends DefaultTreeCellRenderer {
   public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      Element element;
      String labelProperty = (element = (Element)value).getPropertyValue("#tree.label").toString();
      super.getTreeCellRendererComponent(tree, element.getPropertyValue(labelProperty).toString(), selected, expanded, leaf, row, hasFocus);
      Icon icon;
      // Without a node icon, the leaf or folder icon set by the superclass call stays in place.
      if((icon = (Icon)element.getPropertyValue("#tree.icon")) != null) {
         this.setIcon(icon);
      }

      return this;
   }
}
