package com.talvitec.model.core2;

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

   void visitResourceList(List resources);

   void visitConcretePlotConfigs(List configurations);
}
