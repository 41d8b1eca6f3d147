/*
 * Builds a slash-separated path that names an element, appending to a shared StringBuffer. Node
 * and property visits first walk up through visitElement, so the ancestors' segments are written
 * before the element's own. A document adds nothing, and a template adds its name with no leading
 * slash, so a location L0 in template P yields "P/L0". Queries, query lists, nails and settings
 * add nothing. The visits for results, expectations, resource lists, query values and plot configs
 * throw UnsupportedOperationException.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryExpected;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.core2.QueryValue;
import com.talvitec.model.core2.Visitor;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

import java.util.ArrayList;
import java.util.List;

final class ElementPathVisitor implements Visitor {
  private final StringBuffer path;

  public ElementPathVisitor(StringBuffer path) {
    this.path = path;
  }

  /**
   * Has the parent accept this visitor so that the ancestors' segments are appended first. A
   * parentless element adds nothing here, which ends the upward walk.
   */
  public final void visitElement(Element element) {
    Element parent;
    if((parent = element.getParent()) != null) {
      parent.acceptSafe(this);
    }
  }

  public final void visitNode(Node node) {
    visitElement(node);
  }

  public final void visitProperty(Property property) {
    visitElement(property);
    String name;
    // Properties named message, update or condition get the segment "label". Any other property
    // uses its own name, so a property x under edge E ends in ".../E/x".
    if(!(name = property.getName()).equals("message") && !name.equals("update") && !name.equals("condition")) {
      path.append('/').append(name);
    } else {
      path.append('/').append("label");
    }
  }

  public final void visitDocument(Document document) {
  }

  public final void visitTemplate(AbstractTemplate template) {
    path.append((String) template.getPropertyValue("name"));
  }

  public final void visitLocation(Location location) {
    visitNode(location);
    path.append('/').append(location.getName());
  }

  public final void visitBranchPoint(BranchPoint point) {
    visitNode(point);
    path.append('/').append(point.getName());
  }

  public final void visitQuery(Query query) {
  }

  public final void visitQueries(QueryList list) {
  }

  public final void visitEdge(Edge edge) {
    visitNode(edge);
    path.append('/').append(edge.getName());
  }

  public final void visitNail(Nail nail) {
  }

  public final void visitInstanceLine(InstanceLine line) {
    visitNode(line);
    path.append('/').append((String)line.getPropertyValue("name"));
  }

  public final void visitMessage(Message message) {
    visitNode(message);
    // A message is identified by its source and target names, giving "/message(A->B)".
    path.append("/message(").append((String)message.getSource().getPropertyValue("name")).append("->").append((String)message.getTarget().getPropertyValue("name")).append(')');
  }

  public final void visitUpdate(Update update) {
    visitNode(update);
    // An update is identified by its anchor's name, giving "/update(A)".
    path.append("/update(").append((String)update.getAnchor().getPropertyValue("name")).append(')');
  }

  public final void visitCondition(Condition condition) {
    ArrayList anchors;
    int size;
    visitNode(condition);
    path.append("/condition(");
    // Lists every anchor separated by commas, for example "/condition(A,B)". At least one anchor
    // is required because the first one is read without a check.
    size = (anchors = condition.getAnchors()).size();
    path.append((String)((InstanceLine)anchors.get(0)).getPropertyValue("name"));
    for(int i = 1; i < size; i++) {
      path.append(",").append((String)((InstanceLine)anchors.get(i)).getPropertyValue("name"));
    }
    path.append(')');
  }

  public final void visitPrechart(Prechart prechart) {
    visitNode(prechart);
    path.append('/').append("prechart");
  }

  public final void visitCut(Cut cut) {
    visitNode(cut);
    path.append('/').append("cut");
  }

  public final void visitSettings(EngineSettings settings) {
  }

  public final void visitResults(QueryResult result) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public final void visitExpect(QueryExpected expected) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public final void visitResourceList(List blahlist) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public final void visitQueryValue(QueryValue value) {
    throw new UnsupportedOperationException("Not supported yet.");
  }

  public final void visitConcretePlotConfigs(List concretePlotConfigs) {
    throw new UnsupportedOperationException("Not supported yet.");
  }
}
