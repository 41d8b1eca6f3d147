/*
 * Keeps the painted nails in step with the model. initTemplate walks the template with the shared
 * attach visitor, and updateTemplate walks it with NailVisitor. addListeners hooks the element's
 * #edge for child changes through NailEdgeListener, and that edge's #nail with its x and y through
 * NailListener; removeListeners undoes the same hooks.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Visitor;

public final class NailRenderer extends GraphElementPainter
{
	/**
	 * Shared with NailEdgeListener, which reuses these two visitors for inserted and removed edge
	 * children, so they are visible in the package.
	 */
	protected Visitor attachVisitor = new NailAttachVisitor(this);

	protected Visitor detachVisitor = new NailDetachVisitor(this);

	/**
	 * Single instances, so removeListeners detaches exactly what addListeners attached.
	 */
	private EventListener edgeListener = new NailEdgeListener(this);

	private EventListener nailListener = new NailListener(this);

	// Template

	public final void initTemplate(AbstractTemplate template)
	{
		template.acceptSafe(attachVisitor);
	}

	public final void updateTemplate(AbstractTemplate template)
	{
		template.acceptSafe(new NailVisitor(this));
	}

	// Element

	public final void addListeners(Element element)
	{
		Element edge = (Element)element.getPropertyValue("#edge");
		Element nail = (Element)edge.getPropertyValue("#nail");
		edge.addListener(edgeListener);
		nail.addListener(nailListener);
		nail.getProperty("x").addListener(nailListener);
		nail.getProperty("y").addListener(nailListener);
	}

	public final void removeListeners(Element element)
	{
		Element edge = (Element)element.getPropertyValue("#edge");
		Element nail = (Element)edge.getPropertyValue("#nail");
		edge.removeListener(edgeListener);
		nail.removeListener(nailListener);
		nail.getProperty("x").removeListener(nailListener);
		nail.getProperty("y").removeListener(nailListener);
	}
}
