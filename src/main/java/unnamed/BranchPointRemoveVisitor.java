package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.BranchPoint;

/**
 * Visitor which refreshes branchpoints in the template on the canvas.
 */
final class BranchPointRemoveVisitor extends AbstractVisitor{
  private BranchPointRenderer owner;

  BranchPointRemoveVisitor(BranchPointRenderer owner){
    this.owner = owner;
  }

  public final void visitBranchPoint(BranchPoint node){
    // Refresh only touches entries already in the table; unknown branch points are skipped.
    owner.refresh(node);
  }
}
