/*
 * For each element whose prototype is the given process element by identity, adds its local
 * property named by the renderer's kind; LabelRenderer.add then drops null or empty labels.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;

final class LabelAddVisitor extends AbstractVisitor
{
	private Element process;

	private LabelRenderer owner;

	LabelAddVisitor(LabelRenderer owner, Element process)
	{
		super();
		this.owner = owner;
		this.process = process;
	}

	public final void visitElement(Element element)
	{
		if (element.getPrototype() == process)
			owner.add((Element)element.getLocalProperty(owner.kind));
	}
}
