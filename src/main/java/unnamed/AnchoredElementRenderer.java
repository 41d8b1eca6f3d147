/*
 * Draws elements that hang from one or more instance lines: a small circle at each anchor and,
 * just below, a filled box holding the label, which may span several lines, with error spans in
 * red and underlined. The box size and centre come from the label font and the horizontal spread
 * of the anchors. paint, containsPoint and updateBounds recompute the same geometry, so drawing,
 * hit testing and bounds agree. Subclasses supply the box outline and the symbol size. They also
 * supply the property names and the instance and error listeners that addListeners registers.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

public abstract class AnchoredElementRenderer extends LscElementPainter {
  protected String elementProperty; // Name of property containing element
  protected String elementName; // Name of element

  // Radius of the anchor circles
  private int anchorRadius = 4;

  /**
   * One listener object serves all elements; removeListeners relies on detaching this same object.
   */
  private EventListener elementListener = new AnchoredElementListener(this);
  /**
   * Left unset here and assigned by subclasses, as ConditionRenderer does in its constructor;
   * addListeners registers whatever these hold.
   */
  protected EventListener instanceListener;
  protected EventListener errorListener;
  
  public AnchoredElementRenderer(int j) {
    super(j);
  }

  /** Return the element containing the anchored element */
  private LscElement getLscElement(Element e) {
    // Reads the property whose name the subclass chose, for example "#condition", and casts the
    // value to LscElement.
    return (LscElement)e.getPropertyValue(this.elementProperty);
  }

  /* Variation points */
  /** draw representation */
  protected abstract Shape createShape(int x, int y, int w, int h);

  /** Add event listener */
  @Override
  public void addListeners(Element e) {
    // elementListener watches the container's structure plus its x, y and label. instanceListener
    // watches the x of the "#instance" element. errorListener watches "#errors" on the element
    // reached through elementProperty and then elementName. removeListeners detaches the same set
    // in the same way, so both must change together.
    LscElement lsc = getLscElement(e);
    lsc.addListener(this.elementListener);
    lsc.getProperty("y").addListener(this.elementListener);
    lsc.getProperty("x").addListener(this.elementListener);
    lsc.getLabel().addListener(this.elementListener);
    Element p = (Element)e.getPropertyValue("#instance");
    p.getProperty("x").addListener(this.instanceListener);
    //Add error listener
    p = (Element)e.getPropertyValue(this.elementProperty);
    p = (Element)p.getProperty(this.elementName);
    p.getProperty("#errors").addListener(this.errorListener);
  }

  /** Remove event listener */
  @Override
  public void removeListeners(Element e) {
    LscElement lsc = getLscElement(e);
    lsc.removeListener(this.elementListener);
    lsc.getProperty("y").removeListener(this.elementListener);
    lsc.getProperty("x").removeListener(this.elementListener);
    lsc.getLabel().removeListener(this.elementListener);
    Element p = (Element)e.getPropertyValue("#instance");
    p.getProperty("x").removeListener(this.instanceListener);
    p = (Element)e.getPropertyValue(this.elementProperty);
    p = (Element)p.getProperty(this.elementName);
    p.getProperty("#errors").removeListener(this.errorListener);
  }

  /**
   * Hook for subclasses; this default never hides the anchor circles.
   */
  protected boolean areAnchorsHidden(Element elem) {
    return false;
  }  

  /**
   * Order matters: anchor circles first, then the box fill in a lightened colour, then the text,
   * and last the outline in full colour so it lies on top of the fill.
   */
  @Override
  public final void paint(ElementTable c, int ci, Graphics2D g2) {
    AnchoredElement elem = (AnchoredElement)c.objects[ci];
    Property l = (Property)elem.getLabel();
    List<ErrorSpan> errors = (List<ErrorSpan>)l.getPropertyValue("#errors");
    String txt = (String)l.getValue();
    Font font = (Font)l.getPropertyValue("font");
    Color eColor;
    // Priority is selected, then marked, then chooseColor applied to the element's own colour.
    if(c.isSelected(ci))
      eColor = SELECTED_COL;
    else if (c.isMarked(ci))
      eColor = EMPH_COL;
    else
      eColor = chooseColor(c, ci, getElementColor(elem));

    // Lines are spaced by the ascent alone, the same pitch getLabelHeight uses to size the box.
    FontMetrics fm = this.canvas.getGraphics().getFontMetrics(font);
    int ascent = fm.getAscent();
    int i0 = 0;
    // Index of the first line break; the plain-text branch starts its loop from this value.
    int i1 = txt.indexOf('\n');
    int eCount = (errors == null) ? 0 : errors.size();
    ArrayList<InstanceLine> anchors = elem.getAnchors();
    int x = getMidX(anchors, elem);
    int y0 = getElementY(elem);
    int h = getLabelHeight(elem);

    g2.setColor(eColor);

    if(!areAnchorsHidden(elem)) {
      for(InstanceLine il: anchors) {
        int ax, ay;
        // A null anchor falls back to the element's own x; every circle is centred on the
        // element's y.
        ax = (il == null) ? getElementX(elem) : getElementX(il);
        ay = y0;
        g2.drawOval(ax - anchorRadius, ay - anchorRadius,
                    2 * anchorRadius, 2 * anchorRadius);
      }
    }
    int w = getLabelWidth(elem);
    w = Math.max(30, w);
    // Text is laid out from the label width, not from the box width
    int textWidth = w;
    // Same rule as getBoxWidth. Example: label 20 is raised to 30, and anchors at 50 and 150 give
    // max(40, 120) = 120.
    w = Math.max((int)(w + 10), getAnchorSpan(anchors, elem) + 20);
    y0 += 2; // We need a little space

    g2.setColor(LscElement.lighter(eColor, 0.9f));
    g2.fill(createShape(x - (w / 2), y0, w, h));
    // The text starts half the label width left of the midpoint, so it stays centred when the
    // anchor span makes the box wider.
    int x0 = x - (int)(textWidth / 2.0);
    int y0_2 = y0;

    // The attributed path runs only when there are errors and the text is not empty.
    if(eCount > 0 && txt.length() > 0) {
      // Use drawString with AttributedString to support coloring
      AttributedString a_str = new AttributedString(txt);
      //This implicit sets strXKey to index 0
      a_str.addAttribute(TextAttribute.FOREGROUND, eColor);
      a_str.addAttribute(TextAttribute.FONT, font);
      for(ErrorSpan e : errors) {
	i0 = e.start;
	i1 = e.end;
	// Out-of-range spans are clamped, not skipped. Example: on text of length 5, span 7..9 becomes
	// 0..5, and span 3..3 becomes 0..3.
	if(i0 >= txt.length() || i0 >= i1) {
	  System.err.println("Warning: Adjust position of error message");
	  i0 = 0;
	}
	if(i1 > txt.length()) {
	  System.err.println("Warning: Adjust position of error message");
	  i1 = txt.length();
	}
	// Still empty after clamping, for example end 0, so there is nothing to mark.
	if(i0 >= i1)
	  continue;
	a_str.addAttribute(TextAttribute.FOREGROUND, Color.red, i0, i1);
	a_str.addAttribute(TextAttribute.UNDERLINE, 
	    TextAttribute.UNDERLINE_LOW_ONE_PIXEL, i0, i1);
      }
      // Both indices are reset because the error loop reused them.
      i0 = 0;
      i1 = txt.indexOf('\n', i0);
      while(i1 >= 0) {
	// An empty line draws nothing but still moves the baseline down by one ascent.
	if(i1 > i0)
	  g2.drawString(a_str.getIterator(null, i0, i1),
			x0,
			y0_2 + ascent);
	y0_2 += ascent;
	i0 = i1 + 1;
	i1 = txt.indexOf('\n', i0);
      }
      if(txt.length() > i0) {
	// return rest of the string
	g2.drawString(a_str.getIterator(null, i0, txt.length()),
		      x0, y0_2 + ascent);
      }
    } else {
      // Without errors each line is drawn as a plain substring in the label font.
      g2.setFont(font);
      g2.setColor(eColor);

      while(i1 >= 0) {
	g2.drawString(txt.substring(i0, i1), x0, y0_2 + ascent);
	y0_2 += ascent;
	i0 = i1 + 1;
	i1 = txt.indexOf('\n', i0);
      }
      // With no line break i0 is still 0, so the whole string is drawn as one line.
      g2.drawString((i0 > 0) ? txt.substring(i0) : txt, x0, y0_2 + ascent);
    }

    g2.setColor(eColor);
    g2.draw(createShape(x - w / 2, y0, w, h));
  }

  /**
   * Width in pixels of the widest line, each rounded up.
   */
  private int getLabelWidth(AnchoredElement e) {
    String lines[] = e.getLabelValue().split("\n");
    Font f = (Font)e.getLabel().getPropertyValue("font");
    FontMetrics fm = this.canvas.getGraphics().getFontMetrics(f);
    int w = 0;
    for(String s : lines) {
      w = Math.max(w, (int)Math.ceil(fm.getStringBounds(s, this.canvas.getGraphics()).getWidth()));
    }
    return w;
  }

  /**
   * Ascent per line plus 5 pixels; for example ascent 12 and two lines give 29. split drops
   * trailing empty lines from the count.
   */
  protected final int getLabelHeight(AnchoredElement elem) {
    String lines[] = elem.getLabelValue().split("\n");
    int h = lines.length;
    Font font = (Font)elem.getLabel().getPropertyValue("font");
    FontMetrics fm = this.canvas.getGraphics().getFontMetrics(font);
    int ascent = fm.getAscent();
    return ascent * h + 5;
  }

  /**
   * Default colour comes from the "color" property; ConditionRenderer overrides this with a
   * hot/cold fallback.
   */
  protected Color getElementColor(AnchoredElement elem) {
    return (Color)elem.getPropertyValue("color");
  }

  /**
   * Returns the midpoint of the leftmost and rightmost anchor x. Null anchors and an empty list
   * fall back to the element's own x. Example: anchors at 40, 100 and 160 give 100.
   */
  protected int getMidX(ArrayList<InstanceLine> list, AnchoredElement elem) {
    InstanceLine il = list.isEmpty() ? null : (InstanceLine)list.get(0);
    int startX = (il == null) ? getElementX(elem) : getElementX(il);
    int rightMostX = startX;
    int leftMostX = startX;
    for(InstanceLine x: list) {
      int y = (x == null) ? getElementX(elem) : getElementX(x);
      if(y > rightMostX)
        rightMostX = y;
      if(y < leftMostX)
        leftMostX = y;
    }
    int ax = (leftMostX + rightMostX) / 2;
    return ax;
  }

  /**
   * Same scan as getMidX but returns rightmost minus leftmost: 0 for one or no anchor, 120 for
   * anchors at 40, 100 and 160.
   */
  private int getAnchorSpan(ArrayList<InstanceLine> list, AnchoredElement elem) {
    InstanceLine il = list.isEmpty() ? null : (InstanceLine)list.get(0);
    int startX = (il == null) ? getElementX(elem) : getElementX(il);
    int rightMostX = startX;
    int leftMostX = startX;
    for(InstanceLine x: list) {
      int y = (x == null) ? getElementX(elem) : getElementX(x);
      if(y > rightMostX)
        rightMostX = y;
      if(y < leftMostX)
        leftMostX = y;
    }
    return rightMostX - leftMostX;
  }

  /**
   * Extra width that updateBounds adds around the box, half on each side.
   */
  abstract int getSymbolSize(AnchoredElement e);

  /**
   * Selection is stored as the table's marked flag, so paint shows it in the marked colour unless
   * isSelected also holds; only this element is repainted.
   */
  @Override
  public final void setSelected(ElementTable c, int ci, boolean selected) {
    c.setMarked(ci, selected);
    this.canvas.repaintElement(ci);
  }

  /** Determines the width of the box surrounding the element */
  public final int getBoxWidth(AnchoredElement elem) {
    ArrayList<InstanceLine> anchors = elem.getAnchors();
    int w = getLabelWidth(elem);
    w = Math.max(30, w);
    w = Math.max(w + 10, getAnchorSpan(anchors, elem) + 20);
    return w;
  }
  
  /** Center of the label box */
  protected final Point getLabelPosition(AnchoredElement elem) {
    ArrayList<InstanceLine> anchors = elem.getAnchors();
    int h = getLabelHeight(elem);
    int x = getMidX(anchors, elem);
    int y0 = getElementY(elem) + h / 2 + 2;
    return new Point(x,y0);
  }

  /**
   * A hit is a point inside the label box or within anchorRadius of any anchor centre. Taking the
   * 2-pixel gap and half the height off the box centre gives back exactly the element's y, the row
   * where paint centres the circles.
   */
  @Override
  public boolean containsPoint(ElementTable c, int i, double x, double y) {
    AnchoredElement elem = (AnchoredElement) c.objects[i];
    this.canvas.getGraphics();
    int w = getBoxWidth(elem);
    Point p = getLabelPosition(elem);
    int x0 = p.x;
    int y0 = p.y;
    int h = getLabelHeight(elem);
    double deltaXLabel = Math.abs(x - x0);
    double deltaYLabel = Math.abs(y - y0);
     /* If cursor in the label box, definitely inside */
     if (deltaXLabel <= (w / 2) && deltaYLabel <= (h / 2)) {
        return true;
     }
     y0 -= 2; // Defined in paint...
     double deltaXAnchor, deltaYAnchor;
     // Vertical distance from the anchor row, the same for every anchor.
     deltaYAnchor = y - (y0 - (h / 2));
     // Check whether the point lies within one of the anchor circles
     ArrayList<InstanceLine> anchors = elem.getAnchors();
     for(InstanceLine il: anchors) {
        int ax;
        ax = (il == null) ? getElementX(elem) : getElementX(il);
        deltaXAnchor = Math.abs(x - ax);
        double hyp = (deltaXAnchor * deltaXAnchor) +
                     (deltaYAnchor * deltaYAnchor);
          if(hyp <= (anchorRadius * anchorRadius)) {
             // Within anchor
             return true;
          }
      }
     return false;
  }

  /* Region = Anchors bounding box + bounding box of label */
  @Override
  public void updateBounds(ElementTable c, Element elem, int i) {
    // Bounds span the box widened by the symbol size, half per side, from anchorRadius + 1 above
    // the element's y to 1 past the box. Example: y 100 and h 21 give centre 112, top 112 - 16 - 1
    // = 95 and bottom 124 + 1 = 125.
    Point p = getLabelPosition((AnchoredElement)elem);
    this.canvas.getGraphics();
    int w = getBoxWidth((AnchoredElement)elem);
    int h = getLabelHeight((AnchoredElement)elem);
    int symSize = getSymbolSize((AnchoredElement)elem);
    int x0 = p.x - ((w / 2) + (symSize / 2));
    int y0 = p.y;
    int x1 = x0 + w + symSize;
    int y1 = y0 + (h / 2) + 2;
    c.setBounds(i, x0 - 1, y0 - ((h/2) + anchorRadius + 2) - 1, x1 + 1, y1 + 1);
  }
}
