/*
 * Adds each Cut met during a template traversal to the owning CutHighlighter;
 * CutHighlighter.initTemplate runs it.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Cut;

final class CutAttachVisitor extends AbstractVisitor
{
	private CutHighlighter owner;

	CutAttachVisitor(CutHighlighter owner)
	{
		super();
		this.owner = owner;
	}

	public final void visitCut(Cut cut)
	{
		owner.add(cut);
	}
}
