/*
 * Passes each Cut met during a traversal to the owning CutHighlighter's refresh;
 * CutHighlighter.updateTemplate runs it.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.lsc.Cut;

final class CutDetachVisitor extends AbstractVisitor
{
	private CutHighlighter owner;

	CutDetachVisitor(CutHighlighter owner)
	{
		super();
		this.owner = owner;
	}

	public final void visitCut(Cut cut)
	{
		owner.refresh(cut);
	}
}
