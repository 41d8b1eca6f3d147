/*
 * Builds a document before each test with one template P holding location A, an unnamed second
 * location and an edge between them, and checks that model through its public operations. The edge
 * carries one nail and a guard label with its own position. The tests cover how unset properties
 * read through to the prototypes kept in the template's "#location" and "#edge" properties, and
 * how listeners on a prototype hear changes made on instances. They also cover how XPath strings
 * resolve back to elements, the order in which a visitor walks the tree, and how a cloned template
 * points its edges at its own locations.
 */
package com.talvitec.model.core2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A template with two locations and an edge with a nail and labels, built as the editor does. */
class DocumentModelTest
{
   private DocumentPrototype prototype;
   private Document document;
   private Template template;
   private Location a;
   private Location b;
   private Edge edge;
   private Nail nail;

   @BeforeEach
   void build()
   {
      // Each test gets a fresh DocumentPrototype and Document here, so nothing set in one test is
      // read in another through these fields.
      prototype = new DocumentPrototype();
      document = new Document(prototype);
      template = document.createTemplate();
      template.setProperty("name", "P");
      // insert takes the sibling to follow; null puts the child first, and the template is
      // inserted before it gets any children.
      document.insert(template, null);

      a = template.createLocation();
      a.setProperty("x", 10);
      a.setProperty("y", 20);
      a.setProperty("name", "A");
      // Passing getLast() appends, so A is the first location and b the second, which is why b
      // shows as location[2] in paths and names.
      template.insert(a, template.getLast());
      // b is never named, so edge names, paths and listeners print it by its position as
      // location[2].
      b = template.createLocation();
      b.setProperty("x", 100);
      b.setProperty("y", 20);
      template.insert(b, template.getLast());

      edge = template.createEdge();
      edge.setSource(a);
      edge.setTarget(b);
      template.insert(edge, template.getLast());
      nail = edge.createNail();
      nail.setProperty("x", 50);
      nail.setProperty("y", 60);
      edge.insert(nail, null);
      // setProperty returns the Property it set, and the label's position is stored as properties
      // of that Property, so a label can carry properties of its own.
      Property guard = edge.setProperty("guard", "x > 2");
      guard.setProperty("x", 40);
      guard.setProperty("y", 45);
   }

   @Test
   void propertiesComeFromThePrototypeUntilSetLocally()
   {
      // New locations take the element stored under "#location" as their prototype.
      Element locationPrototype = (Element)template.getPropertyValue("#location");
      assertSame(locationPrototype, b.getPrototype());
      assertFalse(b.isPropertyLocal("invariant"));
      assertEquals("", b.getPropertyValue("invariant"));
      // With no local value, b hands back the prototype's own Property object rather than a copy
      // of it.
      assertSame(locationPrototype.getProperty("invariant"), b.getProperty("invariant"));
      assertFalse(b.hasFlag("urgent"));

      // A change on the prototype shows at once on every location that has not set urgent locally.
      locationPrototype.getProperty("urgent").setValue(Boolean.TRUE);
      assertTrue(b.hasFlag("urgent"));
      // A local FALSE overrides the prototype's TRUE and makes the property local.
      b.setProperty("urgent", Boolean.FALSE);
      assertFalse(b.hasFlag("urgent"));
      assertTrue(b.isPropertyLocal("urgent"));

      // Setting null removes the local property instead of storing null, so the prototype's TRUE
      // shows through again.
      b.setProperty("urgent", null);
      assertNull(b.getLocalProperty("urgent"));
      assertTrue(b.hasFlag("urgent"));
      assertTrue((Boolean)edge.getPropertyValue("controllable"));
      // getNails gives the edge's first nail, the one placed at 50, 60.
      assertEquals(50, edge.getNails().getX());
   }

   @Test
   void listenersOnPrototypesHearEveryInstance()
   {
      List<String> events = new ArrayList<>();
      Element locationPrototype = (Element)template.getPropertyValue("#location");
      // The listener sits on the prototype's x, yet a change to a's local x reaches it with a's
      // Property as argument, so getParent() names A.
      locationPrototype.getProperty("x").addListener(new AbstractEventListener()
      {
         @Override
         public void propertyChanged(Property property, String name, Object oldValue, Object newValue)
         {
            events.add(property.getParent().getPropertyValue("name") + "." + name + ":" + oldValue + "->" + newValue);
         }
      });
      // An element-level listener on the prototype hears children of any location kind being
      // inserted into or removed from a template.
      locationPrototype.addListener(new AbstractEventListener()
      {
         @Override
         public void afterInsertion(Node parent, Node child)
         {
            events.add("inserted into " + parent.getPropertyValue("name"));
         }

         @Override
         public void beforeRemoval(Node parent, Node child)
         {
            events.add("removing from " + parent.getPropertyValue("name"));
         }
      });
      // Listeners on the edge prototype also hear edge end changes on the instance edge.
      Element edgePrototype = (Element)template.getPropertyValue("#edge");
      edgePrototype.addListener(new AbstractEventListener()
      {
         @Override
         public void edgeTargetChanged(Edge e, AbstractLocation oldTarget, AbstractLocation newTarget)
         {
            events.add("target " + oldTarget.getName() + "->" + newTarget.getName());
         }
      });

      String version = document.getVersion();
      a.setProperty("x", 15);
      // c is named before insertion and never given an x, so it adds only the insertion and
      // removal events.
      Location c = template.createLocation();
      c.setProperty("name", "C");
      template.insert(c, template.getLast());
      // The old target is the unnamed b, hence location[2] in the expected event.
      edge.setTarget(c);
      template.remove(c);

      // Events arrive in the order the edits are made, starting with a's x going from 10 to 15.
      assertEquals(List.of("A.x:10->15", "inserted into P", "target location[2]->C", "removing from P"), events);
      assertNotEquals(version, document.getVersion());
   }

   @Test
   void pathsResolveToTheSameElement()
   {
      Property guard = edge.getLocalProperty("guard");
      // Edges are written as transition and labels as label with a kind predicate; sibling indices
      // count from 1 within each tag.
      assertEquals("/nta/template[1]/transition[1]/label[@kind='guard']", guard.getXPath());
      assertEquals("/nta/template[1]/location[2]", b.getXPath());
      assertEquals("/nta/template[1]/transition[1]/nail[1]", nail.getXPath());
      // Every kind of element, including a property nested in a label, the template's name
      // property and the query list, must resolve from its own path to the same object.
      for (Element e : List.of(document, template, a, b, edge, nail, guard, guard.getLocalProperty("x"),
                               template.getLocalProperty("name"), document.getQueryList()))
      {
         assertSame(e, document.resolveXPath(e.getXPath()), e.getXPath());
      }
      // A path to a missing template gives null.
      assertNull(document.resolveXPath("/nta/template[2]"));
      assertSame(template.getPrototype().getProperty("name"), template.getPrototype().getPropertyFromPath("name"));
      // getPropertyFromPath follows "/"-separated names through properties whose values are
      // elements, here from the template prototype into the edge prototype's guard.
      assertSame(((Element)template.getPropertyValue("#edge")).getProperty("guard"),
                 template.getPrototype().getPropertyFromPath("#edge/guard"));
      // The friendly path joins the template name, the edge name built from its end names, and the
      // label name.
      assertEquals("P/A->location[2]/guard", guard.getFriendlyPath());
   }

   @Test
   void visitorsWalkTheTree()
   {
      List<String> seen = new ArrayList<>();
      document.acceptSafe(new AbstractVisitor()
      {
         @Override
         public void visitTemplate(AbstractTemplate t)
         {
            seen.add("template " + t.getPropertyValue("name"));
            // Calling super descends into the template's children; visitLocation does not call
            // super, so nothing below a location is visited.
            super.visitTemplate(t);
         }

         @Override
         public void visitLocation(Location location)
         {
            seen.add("location " + location.getName());
         }

         @Override
         public void visitEdge(Edge e)
         {
            seen.add("edge " + e.getName());
            super.visitEdge(e);
         }

         @Override
         public void visitNail(Nail n)
         {
            seen.add("nail " + n.getX() + "," + n.getY());
         }

         @Override
         public void visitProperty(Property property)
         {
            // Only properties whose parent is an edge are recorded; super still runs so nested
            // properties are walked.
            if (property.getParent() instanceof Edge)
            {
               seen.add("label " + property.getName());
            }
            super.visitProperty(property);
         }
      });
      // Locations come in child order, and an edge's label is visited before its nail.
      assertEquals(List.of("template P", "location A", "location location[2]", "edge A->location[2]",
                           "label guard", "nail 50,60"), seen);

      // The "#errors" property is put on the guard label itself, one level below the edge.
      edge.getLocalProperty("guard").setProperty("#errors", new ArrayList<>());
      // ClearProperty removes the named property wherever the walk meets it, including on a nested
      // label.
      document.acceptSafe(new ClearProperty("#errors"));
      assertNull(edge.getLocalProperty("guard").getLocalProperty("#errors"));
   }

   @Test
   void aCopiedTemplateKeepsItsEdgesInside() throws CloneNotSupportedException
   {
      // The clone is a whole copy: the copied edge's source is the copy's first location, not a.
      Template copy = (Template)template.clone();
      Edge copiedEdge = (Edge)copy.getLast();
      assertSame(copy.getFirst(), copiedEdge.getSource());
      assertNotEquals(a, copiedEdge.getSource());
      assertEquals("x > 2", copiedEdge.getPropertyValue("guard"));
      // The label position and nail coordinates come across with the copy.
      assertEquals(40, copiedEdge.getLocalProperty("guard").getX());
      assertEquals(60, copiedEdge.getNails().getY());
   }
}
