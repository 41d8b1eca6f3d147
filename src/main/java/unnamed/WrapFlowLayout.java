/*
 * Left-aligned FlowLayout with 5-pixel gaps whose preferred size assumes the components wrap at
 * the container's current width, so the container can grow taller instead of wider.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

@SuppressWarnings("serial")
public final class WrapFlowLayout extends FlowLayout {
    public WrapFlowLayout() {
        super(LEFT, 5, 5);
	}

	@Override
	public final Dimension preferredLayoutSize(Container parent) {
		// Holds the tree lock so the component list cannot change while it is measured.
		synchronized (parent.getTreeLock()) {
			// find the widest component
			Dimension dim = new Dimension(0, 0);
			int n = parent.getComponentCount();
			for (int i = 0; i < n; i++) {
				Component m = parent.getComponent(i);
				if (m.isVisible()) {
					Dimension d = m.getPreferredSize();
					// The preferred width is the widest visible component, which is the narrowest
					// width in which every component still fits.
					dim.width = Math.max(dim.width, d.width);
				}
			}

			// wrap components
			Insets insets = parent.getInsets();
			Dimension maxSize = parent.getSize();
			// Usable row width is the container width minus its insets and two horizontal gaps.
			maxSize.width -= insets.left + insets.right + 2 * getHgap();

			int gapY = 0;
			int width = 0;
			for (int i = 0; i < n; i++) {
				Component c = parent.getComponent(i);
				if (c.isVisible()) {
					Dimension d = c.getPreferredSize();
					// With 100 usable and widths 60 and 50, the first row reaches 65 after its
					// gap, and 65 plus 50 exceeds 100, so the second component starts a new row.
					if (width + d.width > maxSize.width) {
						dim.height += gapY + getVgap();
						width = 0;
						gapY = 0;
					}
					gapY = Math.max(gapY, d.height);
					width += d.width + getHgap();
				}
			}
			dim.height += gapY;

			// Adds back the insets plus a gap on each side, matching the space FlowLayout leaves
			// around its rows.
			dim.width += insets.left + insets.right + 2 * getHgap();
			dim.height += insets.top + insets.bottom + 2 * getVgap();

			return dim;
		}
	}
}
