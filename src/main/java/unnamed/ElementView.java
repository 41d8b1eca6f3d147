/*
 * Contract for a view of one kind of element. It creates elements and connections in a document
 * from a spec and kind, prepares documents and templates, and paints, hit-tests and selects
 * elements addressed by index in an ElementTable.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;

import java.awt.Graphics2D;

public interface ElementView {
   public abstract void createElement(ElementSpec spec, ElementKind kind, Document document);

   public abstract void createConnection(EdgeSpec spec, EdgeKind kind, Document document);

   public abstract void initDocument(Document document);

   public abstract void updateDocument(Document document);

   public abstract void initTemplate(AbstractTemplate template);

   public abstract void updateTemplate(AbstractTemplate template);

   public abstract void paint(ElementTable context, int index, Graphics2D graphics);

   public abstract boolean containsPoint(ElementTable context, int index, double x, double y);

   public abstract void setSelected(ElementTable context, int index, boolean selected);
}
