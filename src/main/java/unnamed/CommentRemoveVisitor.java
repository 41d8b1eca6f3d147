/*
 * Applies the same prototype filter as the add visitor, but passes each matching element's
 * comments property to the renderer's refresh instead of add.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;

/**
 * Visitor which refreshes comments in the template on the canvas.
 */
final class CommentRemoveVisitor extends AbstractVisitor
{
  private Element location, edge;
  private CommentRenderer renderer;

  CommentRemoveVisitor(CommentRenderer renderer, Element location, Element edge){
    this.renderer = renderer;
    this.location = location;
    this.edge = edge;
  }

  @Override
  public final void visitElement(Element element){
    Element e;
    if((e = element.getPrototype()) == location || e == edge){
      renderer.refresh(element.getLocalProperty("comments"));
    }
  }
}
