/*
 * Renders tree rows, drawing leaf SeriesNode rows as a check box that mirrors the node's selected
 * flag, and keeping the default label for every other row.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class CheckBoxTreeRenderer extends DefaultTreeCellRenderer {
	/**
	 * A single check box serves every leaf row, so each call resets its state before returning it.
	 */
	private JCheckBox checkBox;

	public CheckBoxTreeRenderer() {
		super();
		checkBox = new JCheckBox();
		checkBox.setFont(getFont());
		checkBox.setBackground(getBackground());
		checkBox.setForeground(getForeground());
		checkBox.setBorder(BorderFactory.createLineBorder(getBorderSelectionColor()));
		checkBox.setToolTipText("Double-click to add/remove this dataset");
	}

	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// The superclass call sets this label's text and colours; the check box then copies that
		// text.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (leaf && (value instanceof SeriesNode)) {
			SeriesNode seriesNode = (SeriesNode)value;
			checkBox.setSelected(seriesNode.isSelected());
			checkBox.setText(getText());
			checkBox.setFocusable(true);
			checkBox.setFocusPainted(hasFocus);
			// Focus, not selection, picks the highlight: the focused row gets a painted border and
			// the selection background.
			if (hasFocus) {
				checkBox.setBorderPainted(true);
				checkBox.setBackground(getBackgroundSelectionColor());
				return checkBox;
			}
			checkBox.setBorderPainted(false);
			checkBox.setBackground(getBackgroundNonSelectionColor());
			return checkBox;
		} else {
			return this;
		}
	}

}
