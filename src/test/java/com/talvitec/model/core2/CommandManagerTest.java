/*
 * Tests undo and redo in CommandManager on a small template. setUp builds prototypes for
 * locations, branchpoints, edges and nails, then a template with location A and a declaration
 * property. The main test snapshots the template with dump after each edit, then requires each
 * undo to restore the previous snapshot and each redo to bring back the next one. Other tests
 * cover merged steps, listener callbacks and cancelled interactive commands.
 */
package com.talvitec.model.core2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandManagerTest
{
   /**
    * Built anew by setUp for each test: the template, its manager, location A at (0, 0), and the
    * declaration holding "int x;".
    */
   private Template template;
   private CommandManager manager;
   private Location a;
   private Property declaration;

   @BeforeEach
   void setUp ()
   {
      // Each kind of element created in these tests gets its own prototype under a "#" key; the
      // location prototype carries init set to false.
      Element prototype = new Element(null);
      Element location = new Element(null);
      location.setProperty("init", Boolean.FALSE);
      prototype.setProperty("#location", location);
      prototype.setProperty("#branchpoint", new Element(null));
      prototype.setProperty("#edge", new Element(null));
      prototype.setProperty("#nail", new Element(null));
      template = new Template(prototype);
      manager = new CommandManager();
      template.setCommandManager(manager);
      a = template.createLocation();
      a.setProperty("name", "A");
      a.setProperty("x", 0);
      a.setProperty("y", 0);
      template.insert(a, null);
      // setProperty returns the Property itself, which the text commands below edit directly.
      declaration = template.setProperty("declaration", "int x;");
   }

   /** The template as text: properties by name, child nodes in order, edge ends by name. */
   private static String dump (Element e)
   {
      // The output is built recursively: class name, then for a property its name and value, and
      // for an edge its name.
      StringBuilder s = new StringBuilder(e.getClass().getSimpleName());
      if (e instanceof Property)
      {
         s.append(' ').append(((Property)e).getName()).append('=').append(((Property)e).getValue());
      }
      if (e instanceof Edge)
      {
         s.append(' ').append(((Edge)e).getName());
      }
      s.append('{');
      // A TreeMap sorts properties by name, so the order of the map cannot change a snapshot.
      for (Property p : new TreeMap<>(e.getProperties()).values())
      {
         s.append(dump(p)).append(';');
      }
      for (Node n = e.getFirst(); n != null; n = n.getNext())
      {
         // A wrong parent link left behind by an undo or redo fails the test here.
         assertEquals(e, n.getParent());
         s.append(dump(n)).append(';');
      }
      return s.append('}').toString();
   }

   @Test
   void editsUndoToTheStartAndRedoToTheEnd ()
   {
      List<String> states = new ArrayList<>();
      states.add(dump(template));

      Location b = template.createLocation();
      b.setProperty("name", "B");
      // The insert is interactive: B goes in after the last node, is moved, and only commit ends
      // it as one step.
      InsertElementCommand insertLocation = new InsertElementCommand(manager, template, template.getLast(), b);
      insertLocation.move(100, 50);
      insertLocation.commit();
      states.add(dump(template));

      // The edge starts at A; move tracks its free end, addNail fixes a bend, and commit(b) ends
      // it at B.
      InsertEdgeCommand insertEdge = new InsertEdgeCommand(a, 10, 10);
      insertEdge.move(50, 30);
      assertFalse(insertEdge.hasNails());
      insertEdge.addNail(50, 30);
      assertTrue(insertEdge.hasNails());
      insertEdge.move(90, 40);
      insertEdge.commit(b);
      Edge edge = (Edge)template.getLast();
      assertEquals("A->B", edge.getName());
      // The one nail becomes the edge's only child; the name joins the end names as "A->B".
      assertEquals(1, count(edge));
      states.add(dump(template));

      // Moves add up: B, placed at (100, 50) by the insert, goes through (5, 5) and then (5, 0)
      // and ends at (110, 55).
      TranslationCommand translation = new TranslationCommand(manager, List.of(b));
      translation.move(5, 5);
      translation.move(5, 0);
      translation.commit();
      assertEquals(110, b.getX());
      assertEquals(55, b.getY());
      states.add(dump(template));

      // Sets the guard together with its label position, (40, 20).
      manager.execute(new SetPropertyWithPositionCommand(edge, "guard", "x > 1", 40, 20));
      assertEquals(40, edge.getProperty("guard").getX());
      states.add(dump(template));

      // Two typed pieces, the second merged into the first: one undo step.
      manager.execute(new InsertTextCommand(declaration, "\nint", 6, false));
      // Offset 10 is the end of "int x;\nint" (6 + 4 characters), so the second piece is appended
      // there.
      manager.mergeExecute(new InsertTextCommand(declaration, " y;", 10, true));
      assertEquals("int x;\nint y;", declaration.getValue());
      states.add(dump(template));

      // Both removals run as one step; afterwards B is the only child left.
      manager.execute(new Command[] { new RemoveElementCommand(edge), new RemoveElementCommand(a) });
      assertEquals(b, template.getFirst());
      assertEquals(b, template.getLast());
      states.add(dump(template));

      // There are seven snapshots, so six undos go from the end back to the initial state, each
      // matched exactly.
      for (int i = states.size() - 2; i >= 0; i--)
      {
         manager.undo();
         assertEquals(states.get(i), dump(template));
      }
      assertEquals("int x;", declaration.getValue());

      // Redo replays the same steps forward and must reproduce each later snapshot.
      for (int i = 1; i < states.size(); i++)
      {
         manager.redo();
         assertEquals(states.get(i), dump(template));
      }
   }

   private static int count (Element e)
   {
      int n = 0;
      for (Node c = e.getFirst(); c != null; c = c.getNext())
      {
         n++;
      }
      return n;
   }

   @Test
   void compoundTextEditIsOneStepEndingInItsSelectionMark ()
   {
      // A replacement as TextComponentHost makes it: mark, remove, insert, closing mark.
      manager.execute(new MarkSelectionCommand(declaration, 4, 1, false));
      manager.mergeExecute(new RemoveTextCommand(declaration, 4, 1, true));
      manager.mergeExecute(new InsertTextCommand(declaration, "count", 4, true));
      // "int x;" with "x" at offset 4 removed becomes "int ;", inserting "count" gives "int
      // count;", and the closing mark spans offsets 4 to 9.
      MarkSelectionCommand close = new MarkSelectionCommand(declaration, 4, 5, true);
      manager.mergeExecute(close);
      assertEquals("int count;", declaration.getValue());

      // Typing without the merge flag is a step of its own.
      manager.mergeExecute(new InsertTextCommand(declaration, " ", 0, false));
      // Only the unmerged space is undone; the replacement group is still in place.
      manager.undo();
      assertEquals("int count;", declaration.getValue());

      // One more undo takes back the whole four-command group.
      manager.undo();
      assertEquals("int x;", declaration.getValue());
      manager.redo();
      assertEquals("int count;", declaration.getValue());
   }

   @Test
   void undoAndRedoReportTheStepToListeners ()
   {
      List<String> heard = new ArrayList<>();
      manager.addCommandListener(new CommandListener()
      {
         public void executed (CommandManager m, Command c) { heard.add("executed " + c.getClass().getSimpleName()); }
         // The name read here is already "A", so the listener is called after the state is
         // restored.
         public void undone (CommandManager m, Command c) { heard.add("undone " + c.getModifiedElement().getPropertyValue("name")); }
         // The merged pair is redone as one CollapsableCommand whose last command is present.
         public void redone (CommandManager m, Command c) { heard.add("redone " + ((CollapsableCommand)c).getLast().isPresent()); }
      });
      manager.execute(new SetPropertyCommand(a, "name", "B"));
      manager.mergeExecute(new SetPropertyCommand(a, "name", "C"));
      manager.undo();
      assertEquals("A", a.getPropertyValue("name"));
      manager.redo();
      assertEquals("C", a.getPropertyValue("name"));
      // Each of the two calls reports executed; undo and redo of the merged pair give one callback
      // each.
      assertEquals(List.of("executed SetPropertyCommand", "executed SetPropertyCommand", "undone A", "redone true"), heard);
   }

   @Test
   void cancelledTransactionsLeaveNoTrace ()
   {
      String start = dump(template);

      Location b = template.createLocation();
      InsertElementCommand insertLocation = new InsertElementCommand(manager, template, template.getLast(), b);
      insertLocation.move(100, 50);
      // Moving has already put B into the template, so cancel must take it out again.
      assertEquals(b, template.getLast());
      insertLocation.cancel();
      assertEquals(start, dump(template));

      InsertEdgeCommand insertEdge = new InsertEdgeCommand(a, 10, 10);
      insertEdge.addNail(20, 20);
      insertEdge.move(30, 30);
      // Cancelling after a nail and a move leaves no edge and no nail behind.
      insertEdge.cancel();
      assertEquals(start, dump(template));

   }
}
