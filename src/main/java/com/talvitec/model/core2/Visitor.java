/*
 * Declares one callback per kind of model content, from the document, templates, locations and
 * edges through queries and engine settings down to the chart elements of the lsc package. In the
 * shown code, Condition, InstanceLine and Cut each pass themselves to their own method from
 * accept. Adding a kind therefore means adding a method here and to every implementation.
 */
package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Update;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Cut;

import java.util.List;

/** Visits the model: each element calls the method for its kind from accept. */
public interface Visitor
{
   void visitElement(Element element);

   void visitNode(Node node);

   void visitProperty(Property property);

   void visitDocument(Document document);

   void visitTemplate(AbstractTemplate template);

   void visitLocation(Location location);

   void visitBranchPoint(BranchPoint branchPoint);

   void visitEdge(Edge edge);

   void visitNail(Nail nail);

   void visitQueries(QueryList queries);

   void visitQuery(Query query);

   void visitExpect(QueryExpected expected);

   void visitResults(QueryResult result);

   void visitQueryValue(QueryValue value);

   void visitSettings(EngineSettings settings);

   /**
    * These two receive plain lists, not elements, and their signatures leave the item type open.
    */
   void visitResourceList(List resources);

   void visitConcretePlotConfigs(List configurations);

   /**
    * Each chart element of the lsc package has its own method.
    */
   void visitInstanceLine(InstanceLine instanceLine);

   void visitMessage(Message message);

   void visitUpdate(Update update);

   void visitCondition(Condition condition);

   void visitPrechart(Prechart prechart);

   void visitCut(Cut cut);
}
