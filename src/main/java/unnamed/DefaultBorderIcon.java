/*
 * Paints a 4 by 4 pixel tile with a diagonal of dots alternating between highlight and dark
 * shadow. DockPanel's 8-pixel matte title border repeats this tile in two rows.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

final class DefaultBorderIcon implements Icon {
	@Override
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(UIManager.getColor("controlHighlight"));
		g.drawLine(x, y, x, y);
		g.drawLine(x + 2, y + 2, x + 2, y + 2);
		g.setColor(UIManager.getColor("controlDkShadow"));
		g.drawLine(x + 1, y + 1, x + 1, y + 1);
		g.drawLine(x + 3, y + 3, x + 3, y + 3);
	}
	@Override
	public final int getIconWidth() {
		return 4;
	}
	@Override
	public final int getIconHeight() {
		return 4;
	}
}
