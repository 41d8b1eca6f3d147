/*
 * Walks a template and passes the comments property of each element whose prototype is the
 * template's location or edge prototype to the renderer's add.
 */
package unnamed;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Element;

/**
 * Visitor which adds comments in the template to the canvas.
 */
final class CommentAddVisitor extends AbstractVisitor
{
  private Element location, edge;
  private CommentRenderer renderer;

  CommentAddVisitor(CommentRenderer renderer, Element location, Element edge){
    this.renderer = renderer;
    this.location = location;
    this.edge = edge;
  }

  @Override
  public final void visitElement(Element element){
    Element prototype;
    // Identity comparison: only elements whose prototype is exactly one of these two objects
    // match, and all others are skipped.
    if((prototype = element.getPrototype()) == location || prototype == edge){
      renderer.add((Element) element.getLocalProperty("comments"));
    }
  }
}
