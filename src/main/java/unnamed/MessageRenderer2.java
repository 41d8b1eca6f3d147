/*
 * Renders message labels. The text element's x and y properties are watched by a MessageListener,
 * and its "f" property by the inherited refresh listener. The label is centred on its x, and its y
 * is offset from the parent message.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.lsc.LscElement;
import com.talvitec.model.core2.lsc.Message;

public class MessageRenderer2 extends LabelRenderer
{   
	private EventListener messageListener = new MessageListener(this);

	public MessageRenderer2(ViewOptions options) 
	{
		super(options,8, "#message", "message");
	}

	@Override
	public final void addListeners(Element eIn) 
	{
		// The base class listeners are registered first, then the ones added here.
		super.addListeners(eIn);
		Element textElem = (Element)eIn.getPropertyValue(propertyName);
		textElem.getProperty("x").addListener(messageListener);
		textElem.getProperty("y").addListener(messageListener);
		textElem.getProperty(kind).getProperty("f").addListener(refreshListener);
	}

	@Override
	public final void removeListeners(Element eIn) 
	{
		super.removeListeners(eIn);
		Element textElem = (Element)eIn.getPropertyValue(propertyName);
		textElem.getProperty("x").removeListener(messageListener);
		textElem.getProperty("y").removeListener(messageListener);
		textElem.getProperty(kind).getProperty("f").removeListener(refreshListener);
	}

	/**
	 * Returns the horizontal position of the given element, centred on its text
	 */
	@Override
	public final int getElementX(Element e) {
		// Example: x 100 and text 40 wide give 80, which centres the text on x.
		final String text = getText((Property)e);
		final int width = LscElement.getWidth(text, getFont((Property)e), null);
		return e.getX() - width / 2;
	}

	/**
	 * Returns the vertical position of the given element
	 */
	@Override
	public final int getElementY(Element e) {
		// y is relative to the parent message. A parent at 50 and an element at 12 give 62. The
		// parent must be a Message, or the cast fails.
		Message parent = (Message)e.getParent();
		return parent.getY() + e.getY();
	}

}
