/*
 * Paints text labels held as Property values, one per table slot, each possibly several lines
 * split on newline characters. kind names the label property read on each element and propertyName
 * names the element that carries those labels; initTemplate and updateTemplate walk the template
 * with LabelAddVisitor and LabelRemoveVisitor, and three listeners keep labels current as children
 * and values change. Painting, hit testing and bounds share the label's x, y origin and its font
 * metrics, and error and find-occurrence spans are overlaid on the text.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.Message;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class LabelRenderer extends LscElementPainter
{
	/**
	 * Supplies the show flags read by isIncludedByDefault.
	 */
	protected ViewOptions viewOptions;

	/**
	 * Names the property of a template or element whose value is the element carrying the labels.
	 */
	protected String propertyName;

	/**
	 * Name of the label property read from each element, also compared with fixed strings in
	 * isIncludedByDefault to pick a show flag.
	 */
	protected String kind;

	/**
	 * Single listener instances, so removeListeners detaches exactly what addListeners attached.
	 */
	protected EventListener insertionListener = new LabelInsertionListener(this);

	protected EventListener propertyListener = new LabelPropertyListener(this);

	protected EventListener refreshListener = new LabelRefreshListener(this);

	@Override
	protected final boolean isIncludedByDefault()
	{
		// Each known kind follows its own flag, e.g. "guard" follows showGuardLabels; any other
		// kind is included by default.
		if ("select".equals(kind))
			return viewOptions.showSelectionLabels;
		if ("guard".equals(kind))
			return viewOptions.showGuardLabels;
		if ("synchronisation".equals(kind))
			return viewOptions.showSyncLabels;
		if ("assignment".equals(kind))
			return viewOptions.showUpdateLabels;
		if ("probability".equals(kind))
			return viewOptions.showProbabilityLabels;
		if ("exponentialrate".equals(kind))
			return viewOptions.showExponentialRateLabels;
		if ("invariant".equals(kind))
			return viewOptions.showInvariantLabels;
		if ("comments".equals(kind))
			return viewOptions.showCommentsLabels;

		return true;
	}

	@Override
	public final void add(Element element)
	{
		// Null elements and labels with empty text never reach the base add; a non-null element
		// must be a Property whose value is a String.
		if (element != null && getText((Property)element).length() > 0)
			super.add(element);
	}

	public LabelRenderer(ViewOptions viewOptions, int type, String propertyName, String kind)
	{
		super(type);
		this.viewOptions = viewOptions;
		this.propertyName = propertyName;
		this.kind = kind;
	}

	public void initTemplate(AbstractTemplate template)
	{
		// The process element is looked up on the template, and the labels of every element whose
		// prototype it is are added.
		Element process = (Element)template.getPropertyValue(propertyName);
		template.acceptSafe(new LabelAddVisitor(this, process));
	}

	public void updateTemplate(AbstractTemplate template)
	{
		Element process = (Element)template.getPropertyValue(propertyName);
		template.acceptSafe(new LabelRemoveVisitor(this, process));

	}

	public void addListeners(Element element)
	{
		// Listens on the process for child insertions and removals, on its kind property for value
		// changes, and on that property's x, y, #errors and #findOccurrences for redraws;
		// removeListeners must keep the same list.
		Element process = (Element)element.getPropertyValue(propertyName);
		process.addListener(insertionListener);
		Property property = process.getProperty(kind);
		property.addListener(propertyListener);
		property.getProperty("x").addListener(refreshListener);
		property.getProperty("y").addListener(refreshListener);
		property.getProperty("#errors").addListener(refreshListener);
		property.getProperty("#findOccurrences").addListener(refreshListener);
	}

	public void removeListeners(Element element)
	{
		Element process = (Element)element.getPropertyValue(propertyName);
		process.removeListener(insertionListener);
		Property property = process.getProperty(kind);
		property.removeListener(propertyListener);
		property.getProperty("x").removeListener(refreshListener);
		property.getProperty("y").removeListener(refreshListener);
		property.getProperty("#errors").removeListener(refreshListener);
		property.getProperty("#findOccurrences").removeListener(refreshListener);
	}

	public void paint(ElementTable gc, int i, Graphics2D g)
	{
		Property property = (Property)gc.objects[i];
		String s = getText(property);
		int x = getElementX(property);
		int y = getElementY(property);
		// Lines are drawn one per newline-separated segment, each at y plus the font ascent,
		// moving down one line height per newline.
		int breakPos = s.indexOf('\n');
		Color color = chooseColor(gc, i, getColor(property));
		FontMetrics fm = g.getFontMetrics(getFont(property));
		int ascent = fm.getAscent();
		int lineHeight = fm.getHeight();
		// Colour, font and highlights are set on the whole string once, so each line's iterator
		// over lbegin to breakPos keeps them at the right offsets.
		AttributedString as = new AttributedString(s);
		as.addAttribute(TextAttribute.FOREGROUND, color);
		as.addAttribute(TextAttribute.FONT, getFont(property));
		for (TextRange span : (Iterable<TextRange>)getHighlights(property))
			if (span.checkPosition(s))
				applyHighlight(as, span);
		int lbegin = 0;
		while (breakPos >= 0)
		{
			// Empty segments are not drawn but still advance y; "a\n\nb" draws a at y and b two
			// line heights lower.
			if (breakPos > lbegin)
				g.drawString(as.getIterator(null, lbegin, breakPos), x, y + ascent);
			y += lineHeight;
			lbegin = breakPos + 1;
			breakPos = s.indexOf('\n', lbegin);
		}
		// Draws the text after the last newline; a trailing newline leaves nothing to draw here.
		if (s.length() > lbegin)
			g.drawString(as.getIterator(null, lbegin, s.length()), x, y + ascent);
	}

	protected static void applyHighlight(AttributedString as, TextRange span)
	{
		// Errors become red underlined text and occurrences get a background colour, selected ones
		// the theme's edge colour and others its hover colour; other span types stay unstyled.
		// These ranges are added after paint sets the label colour, so the red replaces it there.
		int n = span.getStart();
		int k = span.getEnd();
		if (span instanceof ErrorSpan)
		{
			as.addAttribute(TextAttribute.FOREGROUND, Color.red, n, k);
			as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL, n, k);
		}
		else if (span instanceof Occurrence)
		{
			Color color = highlightColor((Occurrence)span);
			as.addAttribute(TextAttribute.BACKGROUND, color, n, k);
		}
	}

	private static Color highlightColor(Occurrence occurance)
	{
		if (occurance.selected)
			return Theme2.getCurrent().edge;
		else
			return Theme2.getCurrent().hover;
	}

	public boolean containsPoint(ElementTable gc, int i, double x, double y)
	{
		// Without a graphics context nothing can be hit.
		Graphics2D g = createGraphics();
		if (g == null)
			return false;
		// Scaling the graphics makes string bounds be measured under the canvas scale.
		g.scale(canvas.getScale(), canvas.getScale());
		Property property = (Property)gc.objects[i];
		FontMetrics fontMetrics = getFontMetrics2(property);
		int lineHeight = fontMetrics.getHeight();
		// The point is made relative to the label origin and first baseline, then moved up one
		// line height per line, so each line is tested against string bounds that start at minus
		// ascent. Blank lines never match.
		double ax = x - getElementX(property);
		double ay = y - getElementY(property) - fontMetrics.getAscent();
		for (String s : getText(property).split("\n"))
		{
			if (!s.isBlank() && fontMetrics.getStringBounds(s, g).contains(ax, ay))
				return true;
			ay -= lineHeight;
		}
		return false;
	}

	public final void setSelected(ElementTable context, int pos, boolean selected)
	{
		Property label = (Property)context.objects[pos];
		Element owner = label.getParent();
		// Hovering a label also hovers its owner, as a location, a transition or a message; any
		// other owner only has the label itself marked.
		if (owner instanceof Location)
		{
			setElementHovered(ElementKind.LOCATION, owner, selected);
		}
		else if (owner instanceof Edge)
		{
			setElementHovered(ElementKind.TRANSITION, owner, selected);
		}
		else if (owner instanceof Message)
		{
			setElementHovered(EdgeKind.MESSAGE, owner, selected);
		}
		// The label's own slot is marked and repainted.
		context.setMarked(pos, selected);
		canvas.repaintElement(pos);
	}

	public Rectangle2D getLabelBounds(Property property)
	{
		Graphics2D g = createGraphics();
		// a canvas not on screen yet measures with the default font metrics
		if (g == null)
			g = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics();
		g.scale(canvas.getScale(), canvas.getScale());
		FontMetrics fontMetrics = getFontMetrics2(property);
		int lineHeight = fontMetrics.getHeight();
		// Width is the widest non-blank line and height is one line height per line, blank ones
		// included, padded by one unit per side; two lines of height 15, widest 40, at (10,20)
		// give (9,19) sized 42 by 32. split drops trailing empty strings, so a trailing newline
		// adds no height.
		double width = 0;
		double height = 0;
		for (String s : getText(property).split("\n"))
		{
			if (!s.isBlank())
				width = Math.max(width, fontMetrics.getStringBounds(s, g).getWidth());
			height += lineHeight;
		}
		return new Rectangle2D.Double(getElementX(property) - 1, getElementY(property) - 1, width + 2, height + 2);
	}

	/**
	 * Converts the label rectangle to the corner form setBounds takes: min x, min y, max x, max y.
	 */
	public final void updateBounds(ElementTable gc, Element element, int i)
	{
		Rectangle2D bounds = getLabelBounds((Property)element);
		gc.setBounds(i, bounds.getMinX(), bounds.getMinY(), bounds.getMaxX(), bounds.getMaxY());
	}

	protected final FontMetrics getFontMetrics2(Property property)
	{
		Graphics2D g = createGraphics();
		// a canvas not on screen yet measures with the default font metrics
		if (g == null)
			g = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics();
		return g.getFontMetrics(getFont(property));
	}

	public static Font getFont(Property property)
	{
		// The font and colour come from the label's own font and color sub-properties.
		return (Font)property.getPropertyValue("font");
	}

	public static Color getColor(Property property)
	{
		return (Color)property.getPropertyValue("color");
	}

	public String getText(Property property)
	{
		// Public and non-final; the base reads the property value, which must be a String.
		return (String)property.getValue();
	}

	protected Iterable getHighlights(Property property)
	{
		// Merges the #errors and #findOccurrences lists, each replaced by an empty list when null;
		// paint styles the entries by span type.
		List errors = Objects.requireNonNullElse((List)property.getPropertyValue("#errors"), Collections.emptyList());
		List occurences = getOccurrences(property);
		return new MergedIterable(errors, occurences);
	}

	protected static List getOccurrences(Property property)
	{
		return Objects.requireNonNullElse((List)property.getPropertyValue("#findOccurrences"), Collections.emptyList());
	}
}
