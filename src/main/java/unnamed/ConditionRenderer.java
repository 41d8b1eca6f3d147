/*
 * Renders LSC conditions, coloured by an explicit "color" property or else by hotness. The
 * constructor fixes the "#condition"/"condition" names and the instance and error listeners that
 * the base class registers. The hit area adds a triangular cap, half the label height wide, at
 * each end of the box.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.Condition;

import java.awt.Color;
import java.awt.Point;
import java.awt.Shape;

public class ConditionRenderer extends AnchoredElementRenderer {

  public ConditionRenderer() {
    super(11);
    this.elementProperty = "#condition";
    this.elementName = "condition";
    this.instanceListener = new ConditionInstanceListener(this);
    this.errorListener = new ConditionErrorListener(this);
  }

  @Override
  protected final Color getElementColor(AnchoredElement elem) {
    // An explicit colour overrides the hot and cold defaults.
    if((Color)elem.getPropertyValue("color") != null)
      return (Color)elem.getPropertyValue("color");
    Condition c = (Condition)elem;
    if(c.isHot())
      return CONDITION_HOT_COL;
    else
      return CONDITION_COLD_COL;
  }

  /** Draws the actual shape */
  @Override
  protected final Shape createShape(int x, int y, int w, int h) {
    return new ConditionShape(x, y, w, h);
  }

  /** Checks if point at given coordinates (x,y) is part of object */
  @Override
  public final boolean containsPoint(ElementTable c, int i, double x, double y) {
    Condition elem = (Condition) c.objects[i];
    int w = getBoxWidth(elem);
    int h = getLabelHeight(elem);
    Point p = getLabelPosition(elem);
    // The left tip sits h/2 left of the box edge. A point hits a cap when it lies within h/2
    // inward of the tip and its vertical offset is at most its horizontal one. Example: centre
    // (100,50), w 60 and h 20 put the tip at x 60; (65,47) hits and (62,45) misses.
    int x0 = p.x - (w/2) - h/2;
    int y0 = p.y;
    double dx = x - x0;
    double dy = y - y0;
    if (dx <= h/2 && dx >= 0 && dy <= 0 && dx >= -dy) {
      return true;
    }
    if (dx <= h/2 && dx >= 0 && dy >= 0 && dx >= dy) {
      return true;
    }
    // Now check opposite corner
    dx = x - (p.x + (w/2) + h/2);
    if (dx >= -h/2  && dx <= 0 && dy <= 0 && -dx >= -dy) {
      return true;
    }
    if (dx >= -h/2  && dx <= 0 && dy >= 0 && -dx >= dy) {
      return true;
    }
    return super.containsPoint(c, i, x, y);
  }

  @Override
  public final void initTemplate(AbstractTemplate template) {
    template.acceptSafe(new ConditionInitVisitor(this));
  }
  @Override
  public final void updateTemplate(AbstractTemplate template) {
    template.acceptSafe(new ConditionUpdateVisitor(this));
  }

  @Override
  protected final int getSymbolSize(AnchoredElement elem) {
    return getLabelHeight(elem);
  }

}
