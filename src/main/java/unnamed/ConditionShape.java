/*
 * Builds a six-point outline: the width-by-height box with a tip at mid-height reaching height/2
 * beyond each side, e.g. height 20 gives tips 10 out.
 */
package unnamed;

import java.awt.Polygon;

public final class ConditionShape extends Polygon
{
	public ConditionShape(int x, int y, int width, int height)
	{
		super();
		addPoint(x, y);
		addPoint(x + width, y);
		addPoint(x + width + height / 2, y + height / 2);
		addPoint(x + width, y + height);
		addPoint(x, y + height);
		addPoint(x - height / 2, y + height / 2);
	}
}
