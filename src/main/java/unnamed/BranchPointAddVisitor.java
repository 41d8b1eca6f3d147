package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.BranchPoint;

/**
 * Visitor which adds branchpoints in the template to the canvas.
 */
final class BranchPointAddVisitor extends AbstractVisitor{
  private BranchPointRenderer owner;

  BranchPointAddVisitor(BranchPointRenderer owner){
    this.owner = owner;
  }

  public final void visitBranchPoint(BranchPoint node){
    // Insert deduplicates by identity and mode, so a second visit does not create a duplicate
    // entry.
    owner.add(node);
  }
}
