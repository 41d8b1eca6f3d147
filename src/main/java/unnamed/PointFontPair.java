/*
 * Mutable holder pairing a Point with a Font, both public fields.
 */
package unnamed;

import java.awt.Font;
import java.awt.Point;

public final class PointFontPair{
	public Point location;
	public Font font;

	public PointFontPair(Point location, Font font){
		this.location = location;
		this.font = font;
	}
}
