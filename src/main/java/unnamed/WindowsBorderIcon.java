/*
 * Paints a small raised-dot tile: light highlight at the top left, a highlight centre and shadow
 * along the lower right. The 4-pixel Windows matte title border repeats it in a single row.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

final class WindowsBorderIcon implements Icon {
	@Override
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(UIManager.getColor("controlLtHighlight"));
		g.drawLine(x, y, x+1, y);
		g.drawLine(x, y+1, x, y+1);
		g.setColor(UIManager.getColor("controlHighlight"));
		g.drawLine(x+1, y+1, x+1, y+1);
		g.setColor(UIManager.getColor("controlShadow"));
		g.drawLine(x+1, y+2, x+2, y+2);
		g.drawLine(x+2, y+2, x+2, y+1);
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
