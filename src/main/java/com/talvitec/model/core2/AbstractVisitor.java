/*
 * Walks a document tree by double dispatch: each element's accept calls its own visit method. Each
 * specific method forwards to a more general one until visitElement, which walks properties and
 * then child nodes through visitChildren. Overriding one level catches every kind that forwards to
 * it; overriding visitNode, for example, reaches locations, edges, nails and queries. Query
 * expectations, results and values, resource lists and plot configurations are not walked.
 */
package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Update;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Cut;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the whole tree: containers visit their properties and child nodes, and each specific kind
 * falls back to the more general one (location to node to element).
 */
public abstract class AbstractVisitor implements Visitor
{
   /** Visits the local properties, then the child nodes. */
   protected final void visitChildren(Element element)
   {
      // The properties are copied into a list first, so a visitor can add or remove properties
      // during the walk without disturbing the loop.
      for (Property p : new ArrayList<>(element.getProperties().values()))
      {
         p.accept(this);
      }
      for (Node n = element.first; n != null; )
      {
         // The next sibling is read before the visit, so a visitor may unlink or move the current
         // node and the walk still goes on to its old successor.
         Node next = n.next;
         n.accept(this);
         n = next;
      }
   }

   @Override
   public void visitElement(Element element)
   {
      visitChildren(element);
   }

   @Override
   public void visitNode(Node node)
   {
      visitElement(node);
   }

   @Override
   public void visitProperty(Property property)
   {
      visitElement(property);
   }

   @Override
   public void visitDocument(Document document)
   {
      visitChildren(document);
      // The query list is not a child node, so it is visited here, after the templates.
      document.getQueryList().accept(this);
   }

   @Override
   public void visitTemplate(AbstractTemplate template)
   {
      // Templates go straight to visitChildren and skip visitNode, so a visitor that overrides
      // only visitNode does not see a template itself, only what is inside it.
      visitChildren(template);
   }

   @Override
   public void visitLocation(Location location)
   {
      visitNode(location);
   }

   @Override
   public void visitBranchPoint(BranchPoint branchPoint)
   {
      visitNode(branchPoint);
   }

   @Override
   public void visitEdge(Edge edge)
   {
      visitNode(edge);
   }

   @Override
   public void visitNail(Nail nail)
   {
      visitNode(nail);
   }

   @Override
   public void visitQueries(QueryList queries)
   {
      visitElement(queries);
   }

   @Override
   public void visitQuery(Query query)
   {
      visitNode(query);
   }

   @Override
   public void visitExpect(QueryExpected expected)
   {
   }

   @Override
   public void visitResults(QueryResult result)
   {
   }

   @Override
   public void visitQueryValue(QueryValue value)
   {
   }

   @Override
   public void visitSettings(EngineSettings settings)
   {
      visitElement(settings);
   }

   @Override
   public void visitResourceList(List resources)
   {
   }

   @Override
   public void visitConcretePlotConfigs(List configurations)
   {
   }

   @Override
   public void visitInstanceLine(InstanceLine instanceLine)
   {
      visitNode(instanceLine);
   }

   @Override
   public void visitMessage(Message message)
   {
      visitNode(message);
   }

   @Override
   public void visitUpdate(Update update)
   {
      visitNode(update);
   }

   @Override
   public void visitCondition(Condition condition)
   {
      visitNode(condition);
   }

   @Override
   public void visitPrechart(Prechart prechart)
   {
      visitNode(prechart);
   }

   @Override
   public void visitCut(Cut cut)
   {
      visitNode(cut);
   }
}
