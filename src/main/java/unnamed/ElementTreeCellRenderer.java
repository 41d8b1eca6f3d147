/*
 * Draws each tree row. An Element row takes its label from the property whose name is stored in
 * its "#tree.label" property, and its icon from "#tree.icon" if that is set. An Occurrence row
 * shows its toString text with no icon, in a font derived from DocumentPrototype.FONT. The
 * renderer's first font is cached so that element rows get it back after an occurrence row has
 * changed the shared font.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.DocumentPrototype;
import com.talvitec.model.core2.Element;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public final class ElementTreeCellRenderer extends DefaultTreeCellRenderer {

    private final int iconSize;

    private Font baseFont;

    public ElementTreeCellRenderer() {
        // Scales a 16 px icon by the font scale option and rounds it, so a scale of 1.5 gives 24
        // px for both width and height.
        this.iconSize = Math.round(16.0F * Main.mainOptions.fontScale);
        IconLoader.createSizedImageIconFromResource("timedauto.svg", this.iconSize, this.iconSize);
        new ImageIcon(ThemeManager.getIconUrl("lsctemplateicon.svg"));
    }

    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The font is captured on the first call, before this method has ever called setFont, so
        // it is the renderer's original font.
        if (this.baseFont == null) {
            this.baseFont = this.getFont();
        }
        if (value instanceof Element) {
            this.setFont(this.baseFont);
            Element element = (Element) value;
            // The label lookup has two steps: "#tree.label" names another property, and that
            // property's value is the text shown. Both values must be non-null, or toString
            // throws.
            String labelProperty = ((Element) value).getPropertyValue("#tree.label").toString();
            // The leaf flag passed on is true for every node except the model root, whatever leaf
            // value the tree supplied.
            super.getTreeCellRendererComponent(tree, element.getPropertyValue(labelProperty).toString(), selected, expanded, tree.getModel().getRoot() != value, row, hasFocus);
            Icon icon;
            // If the element has no "#tree.icon", the icon chosen by the superclass stays.
            if ((icon = (Icon) element.getPropertyValue("#tree.icon")) != null) {
                this.setIcon(icon);
            }
        } else if (value instanceof Occurrence) {

            // Uses the cached base size, so an occurrence row matches element rows; a 12 pt base
            // font gives DocumentPrototype.FONT at 12 pt.
            this.setFont(DocumentPrototype.FONT.deriveFont((float) this.baseFont.getSize()));//This prevents the occurrences to be big

            super.getTreeCellRendererComponent(tree, value.toString(), selected, expanded, leaf, row, hasFocus);
            // Runs after the superclass call, because that call sets the default leaf or folder
            // icon.
            this.setIcon(null);
        }

        return this;
    }
}
