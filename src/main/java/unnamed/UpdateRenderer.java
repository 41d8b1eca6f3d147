/*
 * Renderer for Update elements, drawn as rectangles anchored either like other anchored elements
 * or to a condition. Three listeners keep the drawing current: anchor changes, changes to the
 * update's own property, and moves of the attached condition through its x and y properties.
 * initTemplate adds every Update in a template, and updateTemplate refreshes each one. When an
 * update is anchored to a condition its anchors are hidden, and its position, x midpoint and
 * bounds are derived from the condition instead of the superclass geometry.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Update;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;

public class UpdateRenderer extends AnchoredElementRenderer {

	/**
	 * One shared listener is added to every condition's x and y, and addListeners and
	 * removeListeners must be called in pairs to keep it from piling up.
	 */
	private EventListener conditionListener = new ConditionMoveListener(this);

	public UpdateRenderer() {
		super(10);
		// These settings tie this renderer to the "#update" element property and the "update"
		// label, which UpdatePropertyVisitor reads through elementName.
		elementProperty = "#update";
		elementName = "update";
		instanceListener = new AnchorPropertyListener(this);
		errorListener = new UpdatePropertyListener(this);
	}

	@Override
	public final int getElementY(Element element) {
		Condition cond;
		if ((cond = ((Update) element).getAnchoredToCondition()) == null) {
			return super.getElementY(element);
		}
		// Condition-anchored updates sit a fixed 18 units below the condition: a condition at y
		// 100 puts the update at 118.
		return cond.getY() + 4 * 5 - 2;
	}

	@Override
	protected final boolean areAnchorsHidden(Element element) {
		// Being attached to a condition is the only case that hides anchors; it steers getMidX and
		// updateBounds.
		if (((Update) element).getAnchoredToCondition() != null) {
			return true;
		}
		return false;
	}

	@Override
	protected final Shape createShape(int x, int y, int width, int height) {
		return new Rectangle(x, y, width, height);
	}

	@Override
	public final void initTemplate(AbstractTemplate template) {
		template.acceptSafe(new AddUpdateVisitor(this));
	}

	@Override
	public final void updateTemplate(AbstractTemplate template) {
		template.acceptSafe(new RemoveUpdateVisitor(this));
	}

	@Override
	protected final int getMidX(ArrayList anchors, AnchoredElement anchoredElement) {
		if (!areAnchorsHidden(anchoredElement))
			return super.getMidX(anchors, anchoredElement);
		Condition cond;
		// A condition whose anchor list holds exactly one null entry has no real anchor, so its
		// own x is used.
		if ((cond = ((Update) anchoredElement).getAnchoredToCondition()).getAnchors().contains(null)
				&& cond.getAnchors().size() == 1) {
			return cond.getX();
		}
		// The update's own anchor wins; without one the condition's anchor x is used.
		if (anchoredElement.getAnchor() == null)
			return cond.getAnchor().getX();

		return anchoredElement.getAnchor().getX();
	}

	@Override
	public final void addListeners(Element element) {
		super.addListeners(element);
		// The "#condition" property is read as an Element and dereferenced at once.
		Element condition = (Element) element.getPropertyValue("#condition");
		condition.getProperty("x").addListener(conditionListener);
		condition.getProperty("y").addListener(conditionListener);
	}

	@Override
	public final void removeListeners(Element element) {
		super.removeListeners(element);
		Element condition = (Element) element.getPropertyValue("#condition");
		condition.getProperty("x").removeListener(conditionListener);
		condition.getProperty("y").removeListener(conditionListener);
	}

	@Override
	public final void updateBounds(ElementTable canvas, Element element, int packedElement) {
		if (!areAnchorsHidden(element)) {
			super.updateBounds(canvas, element, packedElement);
			return;
		}
		Point position = getLabelPosition((AnchoredElement) element);
		int width = getBoxWidth((AnchoredElement) element);
		int height = getLabelHeight((AnchoredElement) element);
		// The box is centered on the label position with a 1-unit margin: position (50,40), width
		// 20 and height 10 give bounds from (39,34) to (61,46).
		int x = position.x - width / 2;
		int y = position.y - height / 2;
		canvas.setBounds(packedElement, x - 1, y - 1, x + width + 1, y + height + 1);
	}

	@Override
	protected final int getSymbolSize(AnchoredElement anchoredElement) {
		// A zero symbol size means no anchor symbol is drawn for updates.
		return 0;
	}
}
