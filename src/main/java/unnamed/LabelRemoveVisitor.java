/*
 * For each element whose prototype is the given process element by identity, refreshes its local
 * property named by the renderer's kind; LabelRenderer.updateTemplate runs it.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;

final class LabelRemoveVisitor extends AbstractVisitor
{
	private Element process;

	private LabelRenderer owner;

	LabelRemoveVisitor(LabelRenderer owner, Element process)
	{
		super();
		this.owner = owner;
		this.process = process;
	}

	public final void visitElement(Element element)
	{
		if (element.getPrototype() == process)
			owner.refresh(element.getLocalProperty(owner.kind));
	}
}
