/*
 * Draws locations as radial shapes with marks for the init, committed and urgent flags laid over
 * the base shape. initTemplate adds locations via LocationAttachVisitor and updateTemplate
 * refreshes them via LocationDetachVisitor. The inherited listener watches the location node and
 * its init, committed, urgent, x, y and color properties. Hovering a location also hovers its
 * name, invariant, exponential rate and comment labels, identified by the ElementKind values given
 * to the constructor.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;

import java.awt.Graphics2D;

public class LocationRenderer extends RadialShape
{
	/**
	 * Each kind is passed to setElementHovered with the matching local property of the location.
	 */
	private ElementKind invariantKind;

	private ElementKind nameKind;

	private ElementKind rateKind;

	private ElementKind commentKind;

	public LocationRenderer(int size, ElementKind invariantKind, ElementKind nameKind, ElementKind rateKind, ElementKind commentKind)
	{
		super(size, 12);
		this.invariantKind = invariantKind;
		this.nameKind = nameKind;
		this.rateKind = rateKind;
		this.commentKind = commentKind;
	}

	public final void initTemplate(AbstractTemplate template)
	{
		template.acceptSafe(new LocationAttachVisitor(this));
	}

	public final void updateTemplate(AbstractTemplate template)
	{
		template.acceptSafe(new LocationDetachVisitor(this));
	}

	public final void addListeners(Element element)
	{
		// The element's #location value is the node watched; removeListeners must detach from
		// exactly the same node and properties.
		Element loc = (Element)element.getPropertyValue("#location");
		loc.addListener(listener);
		loc.getProperty("init").addListener(listener);
		loc.getProperty("committed").addListener(listener);
		loc.getProperty("urgent").addListener(listener);
		loc.getProperty("x").addListener(listener);
		loc.getProperty("y").addListener(listener);
		loc.getProperty("color").addListener(listener);
	}

	public final void removeListeners(Element element)
	{
		Element loc = (Element)element.getPropertyValue("#location");
		loc.removeListener(listener);
		loc.getProperty("init").removeListener(listener);
		loc.getProperty("committed").removeListener(listener);
		loc.getProperty("urgent").removeListener(listener);
		loc.getProperty("x").removeListener(listener);
		loc.getProperty("y").removeListener(listener);
		loc.getProperty("color").removeListener(listener);
	}

	public final void paint(ElementTable gc, int i, Graphics2D g)
	{
		// The base shape is painted first so the marks are drawn over it.
		super.paint(gc, i, g);
		Element element = (Element)gc.objects[i];
		Theme2 theme = Theme2.getCurrent();
		int x = getElementX(element);
		int y = getElementY(element);
		// initial location gets a start mark
		if (getBooleanProperty(element, "init"))
		{
			drawHandle(g, x, y, theme.foreground);
		}
		// committed and urgent marks are drawn inside the location
		if (getBooleanProperty(element, "committed"))
		{
			drawArc(g, x, y, theme.foreground, 50, 260);
		}
		else if (getBooleanProperty(element, "urgent"))
		{
			drawArc(g, x, y, theme.foreground, 150, 240);
		}
	}

	public final void setSelected(ElementTable context, int pos, boolean selected)
	{
		Location location = (Location)context.objects[pos];
		setElementHovered(nameKind, location.getLocalProperty("name"), selected);
		setElementHovered(invariantKind, location.getLocalProperty("invariant"), selected);
		setElementHovered(rateKind, location.getLocalProperty("exponentialrate"), selected);
		setElementHovered(commentKind, location.getLocalProperty("comments"), selected);
		// After its labels, the location's own slot is marked and repainted.
		context.setMarked(pos, selected);
		canvas.repaintElement(pos);
	}
}
