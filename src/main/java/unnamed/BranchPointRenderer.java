/*
 * Tracks the branch points of a template on the canvas: initTemplate walks the template with a
 * visitor that passes every BranchPoint to add, and updateTemplate walks it again with a visitor
 * that passes each one to refresh. Listeners on the branch-point prototype and on its x and y
 * properties keep the view in step with later edits.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;

/** Class for displaying the view of simulation traces over branchpoints. */
public final class BranchPointRenderer extends RadialShape{
  public BranchPointRenderer(){
    super(12, 5);
  }

  @Override
  public final void initTemplate(AbstractTemplate template){
    template.acceptSafe(new BranchPointAddVisitor(this));
  }

  @Override
  public final void updateTemplate(AbstractTemplate template){
    template.acceptSafe(new BranchPointRemoveVisitor(this));
  }

  // Override to only listen on branch points in the given template.

  @Override
  public final void addListeners(Element template){
    // Listeners go on the shared "#branchpoint" prototype, not on each instance, and
    // removeListeners must detach exactly these three.
    Element n = (Element) template.getPropertyValue("#branchpoint");
    n.addListener(listener);
    n.getProperty("x").addListener(listener);
    n.getProperty("y").addListener(listener);
  }

  @Override
  public final void removeListeners(Element template){
    Element n = (Element) template.getPropertyValue("#branchpoint");
    n.removeListener(listener);
    n.getProperty("x").removeListener(listener);
    n.getProperty("y").removeListener(listener);
  }

  /**
   * Selection is stored as the marked flag (bit 0), and only this entry is repainted.
   */
  @Override
  public final void setSelected(ElementTable store, int i, boolean selected){
    store.setMarked(i, selected);
    canvas.repaintElement(i);
  }
}
