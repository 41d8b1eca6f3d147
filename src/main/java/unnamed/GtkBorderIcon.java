/*
 * Paints a 3 by 3 tile with a shadow dot at its corner and a light-highlight L beside it. The
 * 6-pixel GTK matte title border repeats this tile in two rows.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

final class GtkBorderIcon implements Icon {
	@Override
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(UIManager.getColor("controlShadow"));
		g.drawLine(x, y, x, y);
		g.setColor(UIManager.getColor("controlLtHighlight"));
		g.drawLine(x, y+1, x+1, y+1);
		g.drawLine(x+1, y+1, x+1, y);
	}
	@Override
	public final int getIconWidth() {
		return 3;
	}
	@Override
	public final int getIconHeight() {
		return 3;
	}
}
