/*
 * Tree cell editor that, for template nodes, edits the text of the property the node names as its
 * label. Any other value gets a null editor component.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

final class TemplateCellEditor extends DefaultTreeCellEditor {
   public TemplateCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
      super(tree, renderer);
   }

   public final Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
      if(value instanceof AbstractTemplate) {
         Element element;
         // the "#tree.label" property names the property shown as the label
         String labelProperty = (element = (Element)value).getPropertyValue("#tree.label").toString();
         // The superclass editor receives only the label converted to a string, so editing begins
         // from that text and not from the node object.
         return super.getTreeCellEditorComponent(tree, element.getPropertyValue(labelProperty).toString(), isSelected, expanded, leaf, row);
      } else {
         return null;
      }
   }
}
