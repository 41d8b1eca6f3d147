/*
 * Draws comment boxes attached to the locations and edges of a template. initTemplate and
 * updateTemplate fetch the template's location and edge prototypes and walk the template with a
 * visitor that adds or refreshes each comments property. Listeners on those prototypes, their
 * comments properties, and the comments' #findOccurrences, x and y children react to insertions,
 * property changes and refreshes. paint draws the text line by line with highlights inside a frame
 * with a folded corner, and getLabelBounds measures the same text to report the box's extent.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.List;

/**
 * Class for rendering views of comments.
 */
public final class CommentRenderer extends LabelRenderer
{
  public CommentRenderer(ViewOptions properties){
    super(properties, 11, "#template", "comments");
    this.viewOptions = properties;
  }

  @Override
  public final void addListeners(Element template){
    Element l;
    l = (Element) template.getPropertyValue("#location");
    l.addListener(insertionListener);

    Property p = l.getProperty("comments");
    p.addListener(propertyListener);

    p.getProperty("#findOccurrences").addListener(refreshListener);
    p.getProperty("x").addListener(refreshListener);
    p.getProperty("y").addListener(refreshListener);

    Element e;
    e = (Element) template.getPropertyValue("#edge");
    e.addListener(insertionListener);

    Property pe = e.getProperty("comments");
    pe.addListener(propertyListener);

    pe.getProperty("#findOccurrences").addListener(refreshListener);
    pe.getProperty("x").addListener(refreshListener);
    pe.getProperty("y").addListener(refreshListener);
  }

  /**
   * Must detach exactly the listeners addListeners attached, on the same targets.
   */
  @Override
  public final void removeListeners(Element template){
    Element l;
    l = (Element) template.getPropertyValue("#location");
    l.removeListener(insertionListener);

    Property p = l.getProperty("comments");
    p.removeListener(propertyListener);

    p.getProperty("#findOccurrences").removeListener(refreshListener);
    p.getProperty("x").removeListener(refreshListener);
    p.getProperty("y").removeListener(refreshListener);

    Element e;
    e = (Element) template.getPropertyValue("#edge");
    e.removeListener(insertionListener);

    Property pe = e.getProperty("comments");
    pe.removeListener(propertyListener);

    pe.getProperty("#findOccurrences").removeListener(refreshListener);
    pe.getProperty("x").removeListener(refreshListener);
    pe.getProperty("y").removeListener(refreshListener);
  }

  /**
   * The prototypes are fetched once and handed to the visitor, which compares against them by
   * identity.
   */
  @Override
  public final void initTemplate(AbstractTemplate template){
    Element l, e;
    l = (Element) template.getPropertyValue("#location");
    e = (Element) template.getPropertyValue("#edge");

    template.acceptSafe(new CommentAddVisitor(this, l, e));
  }

  @Override
  public final void updateTemplate(AbstractTemplate template){
    Element l, e;
    l = (Element) template.getPropertyValue("#location");
    e = (Element) template.getPropertyValue("#edge");

    template.acceptSafe(new CommentRemoveVisitor(this, l, e));
  }

  @Override
  public final void paint(ElementTable store, int i, Graphics2D g){
    Property p = (Property) store.objects[i];

    // x0 and y0 keep the top-left corner for the frame, while y advances one line height per drawn
    // line.
    int x0, x = x0 = getElementX(p);
    int y0, y = y0 = getElementY(p);

    double w = 0;

    Color color = chooseColor(store, i, getColor(p));

    Font font = getFont(p);
    FontMetrics m = getFontMetrics2(p);

    String s = getText(p);
    AttributedString str = new AttributedString(s);
    str.addAttribute(TextAttribute.FONT, font);
    str.addAttribute(TextAttribute.FOREGROUND, color);

    g.setColor(color);
    // Highlights are set as attributes on str before any line is drawn, so the per-line iterators
    // below carry them.
    for(TextRange range : (List<TextRange>) getOccurrences(p)){
      applyHighlight(str, range);
    }

    // Draw line by line, tracking the widest line
    int n = 0, m0 = 0;
    // Example with "ab\ncd": the first pass draws [0,2) and sets m0 to 3; the second finds no
    // newline, so n is 5, [3,5) is drawn and the loop ends. For an empty string nothing is drawn,
    // and w stays 0.
    while(n != s.length()){
      if((n = s.indexOf('\n', m0)) == -1){
        n = s.length();
      }
      w = Math.max(m.getStringBounds(
            str.getIterator(), m0, n, g).getWidth(), w);
      g.drawString(str.getIterator(null, m0, n), x, y + m.getAscent());
      y += m.getHeight();
      m0 = n + 1;
    }

    // Half the descent pads the frame on the left and top. The widest line is rounded up plus 1,
    // so a w of 40.2 gives a wi of 42.
    int h = m.getDescent() / 2;
    int wi = (int) Math.round(Math.ceil(w)) + 1;
    // A rectangle from (x0-h, y0-h) to the right edge at x0+wi+6 and bottom y+1, with its
    // top-right corner cut and folded 6 pixels.
    g.draw(new Polygon(
        new int[]{x0 + wi, x0 + wi + 6, x0 + wi + 6, x0 - h, x0 - h,
                  x0 + wi, x0 + wi, x0 + wi + 6},

        new int[]{y0 - h, y0 - h + 6,   y + 1,         y + 1, y0 - h,
                  y0 - h, y0 - h + 6, y0 - h + 6},
        8));
  }

  @Override
  public final Rectangle2D getLabelBounds(Property p){
    Graphics2D g;
    // With no graphics available, no bounds are reported.
    if((g = createGraphics()) == null){
      return null;
    }
    // Scaling by the canvas scale makes the font measurements match the drawn size.
    g.scale(canvas.getScale(), canvas.getScale());

    FontMetrics m;
    int h = (m = getFontMetrics2(p)).getHeight();
    double w = 0, j = 0;

    for(String s : getText(p).split("\n")){
      j += h;
      w = Math.max(w, m.getStringBounds(s, g).getWidth());
    }

    double s = Math.ceil(w);
    int b = m.getDescent();

    // Example: a descent of 3 and a widest line of 40.2 give s = 41 and a width of 3+41+6+2 = 52,
    // covering the padding, the text and the 6-pixel corner. The height is the descent plus one
    // line height per line plus 2.
    return new Rectangle2D.Double(getElementX(p) - b,
        getElementY(p) - b, b + s + 6 + 2, b + j + 2);
  }

  /**
   * Answers true for every point, without checking x and y.
   */
  @Override
  public final boolean containsPoint(ElementTable store, int i, double x, double y){
    return true;
  }
}
