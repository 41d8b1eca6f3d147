/*
 * Drives an LSC chart through the command objects that editor tools use, saving the document text
 * after each step into states. build() adds two instance lines, a prechart over both, a message
 * from A to B with a label, and a condition on both lines. The tests edit further, then undo and
 * redo through every saved state, cancel an insertion, save and reload the chart, and clone it.
 * Each recorded step must leave exactly one entry with the command manager, since the undo and
 * redo loops pair one call with one saved state.
 */
package com.talvitec.model.core2.lsc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentPrototype;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.InsertTemplateCommand;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.SetPropertyCommand;
import com.talvitec.model.io2.UXMLResolver;
import com.talvitec.model.io2.XMLReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LscTemplateTest
{
   private Document document;
   private CommandManager manager;
   private LscTemplate chart;
   /** The saved document after each step, to compare with after undo and redo. */
   private final List<String> states = new ArrayList<>();

   @BeforeEach
   void setUp() throws Exception
   {
      document = new Document(new DocumentPrototype());
      manager = document.getCommandManager();
      chart = document.createLscTemplate();
      chart.setProperty("name", "Chart");
      // Inserted through the manager, so states.get(0) is the document holding only the empty
      // chart, the point where the undo loop stops.
      manager.execute(new InsertTemplateCommand(document, null, chart));
      states.add(save(document));
   }

   private static String save(Document document) throws Exception
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      document.save(out);
      // The document is kept as UTF-8 text so that states can be compared as strings.
      return out.toString("UTF-8");
   }

   private void step() throws Exception
   {
      // Called after each command that should count as one undo step.
      states.add(save(document));
   }

   /** As InstanceTool: inserted first, placed on release, committed on drag. */
   private InstanceLine addInstance(String name, int x) throws Exception
   {
      InstanceLine line = chart.createInstanceLine();
      line.setProperty("name", name);
      // A null line to follow puts each new line first among the chart's children, so the later B
      // is found at index 0 and A at index 1.
      InsertInstanceCommand insert = new InsertInstanceCommand(chart, null, line, null);
      insert.move(x, 30);
      insert.commit();
      step();
      return line;
   }

   /** Two lines, a prechart over them, a message between them, a condition on both. */
   private void build() throws Exception
   {
      InstanceLine a = addInstance("A", 0);
      InstanceLine b = addInstance("B", 120);

      // The prechart gets its instances and y while still outside the chart, so they belong to its
      // single insertion step, not to extra commands.
      Prechart prechart = chart.createPrechart();
      prechart.add(a);
      prechart.add(b);
      prechart.setProperty("y", 40);
      InsertElementCommand insertPrechart = new InsertElementCommand(manager, chart, null, prechart);
      insertPrechart.move(0, 48);
      insertPrechart.commit();
      step();

      Message message = chart.createMessage();
      message.setProperty("y", 80);
      message.setProperty("x", 0);
      // The message starts at A; move and setTarget choose the other end before commit.
      InsertMessageCommand insertMessage = new InsertMessageCommand(a, message);
      insertMessage.move(60);
      insertMessage.setTarget(b);
      insertMessage.commit();
      step();
      // Property changes go through SetPropertyCommand so they can be undone and each gets its own
      // saved state.
      manager.execute(new SetPropertyCommand(message, "message", "req!"));
      step();

      Condition condition = chart.createCondition();
      condition.setProperty("y", 120);
      InsertAnchoredElementCommand insertCondition = new InsertAnchoredElementCommand(a, condition);
      insertCondition.move(0, 128);
      insertCondition.commit();
      step();
      manager.execute(new SetPropertyCommand(condition, "condition", "x > 0"));
      step();

      AddAnchorCommand addAnchor = new AddAnchorCommand(manager, condition);
      // With no line under the pointer, a null slot is added: A stays at index 0 and index 1 holds
      // null.
      addAnchor.addAnchor(null, 70);
      assertEquals(List.of(a), condition.getAnchors().subList(0, 1));
      assertNull(condition.getAnchors().get(1));
      // B fills that slot rather than being appended, so the anchors end as exactly A, B.
      addAnchor.addAnchor(b, 0);
      addAnchor.commit();
      step();
      assertEquals(List.of(a, b), condition.getAnchors());
   }

   /**
    * Gives the index-th chart child of the given kind, counting from 0 in child order, or null;
    * the decrement runs only for matching nodes since && skips it otherwise.
    */
   private <T> T find(Class<T> kind, int index)
   {
      for (Node n = chart.getFirst(); n != null; n = n.getNext())
      {
         if (kind.isInstance(n) && index-- == 0)
         {
            return kind.cast(n);
         }
      }
      return null;
   }

   @Test
   void editUndoRedo() throws Exception
   {
      build();
      InstanceLine b = find(InstanceLine.class, 0);
      InstanceLine a = find(InstanceLine.class, 1);
      Prechart prechart = find(Prechart.class, 0);
      Message message = find(Message.class, 0);
      Condition condition = find(Condition.class, 0);
      assertEquals("A", a.getPropertyValue("name"));
      assertSame(a, message.getSource());
      assertSame(b, message.getTarget());

      // A new line joins the prechart.
      InstanceLine c = addInstance("C", 240);
      // Adding C needs no call on the prechart, yet C joins it after A and B.
      assertEquals(List.of(a, b, c), prechart.getInstances());

      // Moving B sideways; a message moved down lengthens nothing below the default length.
      TranslationXCommand moveX = new TranslationXCommand(manager, List.of(b));
      moveX.move(8);
      moveX.move(32);
      moveX.commit();
      step();
      assertEquals(160, b.getX());
      // The message was placed at y 80, so a move of 16 gives 96.
      TranslationYCommand moveY = new TranslationYCommand(manager, List.of(message));
      moveY.move(16);
      moveY.commit();
      step();
      assertEquals(96, message.getY());

      // The target end of the message is dragged from B to C.
      ChangeMessageEndCommand end = new ChangeMessageEndCommand(manager, message, false);
      end.changeEnd(200);
      // While its end is dragged the message has no target; setFinalEnd picks C before commit.
      assertNull(message.getTarget());
      end.setFinalEnd(c);
      end.commit();
      step();
      assertSame(c, message.getTarget());

      // Removing B takes it out of the prechart and of the condition's anchors.
      manager.execute(new Command[] {new RemoveLscElementCommand(b, null)});
      step();
      assertEquals(List.of(a, c), prechart.getInstances());
      assertEquals(List.of(a), condition.getAnchors());

      // Walks back from the newest state: each saved text must match before the undo that leaves
      // it, ending at states.get(0) with an empty chart.
      for (int i = states.size() - 1; i > 0; i--)
      {
         assertEquals(states.get(i), save(document));
         manager.undo();
      }
      assertEquals(states.get(0), save(document));
      assertNull(chart.getFirst());
      for (int i = 1; i < states.size(); i++)
      {
         manager.redo();
         assertEquals(states.get(i), save(document));
      }
      // Undo and redo keep the same Java objects, so references taken before the loops are checked
      // again.
      assertEquals(List.of(a, c), prechart.getInstances());
      assertSame(c, message.getTarget());
      assertEquals(List.of(a), condition.getAnchors());
   }

   @Test
   void cancelledInsertionLeavesNothing() throws Exception
   {
      build();
      InstanceLine a = find(InstanceLine.class, 1);
      Message message = chart.createMessage();
      InsertMessageCommand insert = new InsertMessageCommand(a, message);
      insert.move(50);
      // The insertion is cancelled mid-drag, after a move but with no commit.
      insert.cancel();
      assertEquals(states.get(states.size() - 1), save(document));
      // One undo goes back exactly one saved state, so cancel put nothing on the undo stack.
      manager.undo();
      assertEquals(states.get(states.size() - 2), save(document));
   }

   @Test
   void savedAndLoadedBackEqual() throws Exception
   {
      build();
      Condition condition = find(Condition.class, 0);
      // hot and mode are set only in this test, so the round trip also covers them.
      manager.execute(new SetPropertyCommand(condition, "hot", Boolean.TRUE));
      manager.execute(new SetPropertyCommand(chart, "mode", "Initial"));
      Update update = chart.createUpdate();
      update.setAnchoredToCondition(condition);
      update.setProperty("update", "x = 1");
      // The update goes on B, index 0, and is committed with no move.
      new InsertAnchoredElementCommand(find(InstanceLine.class, 0), update).commit();
      String saved = save(document);

      // The same problems list goes to the resolver and to parse.
      List problems = new ArrayList();
      Document loaded = new XMLReader(new UXMLResolver(problems), new ByteArrayInputStream(saved.getBytes("UTF-8")))
         .parse(new DocumentPrototype(), problems);
      assertEquals(List.of(), problems);
      // Saving the loaded document must give the identical text.
      assertEquals(saved, save(loaded));

      LscTemplate copy = (LscTemplate)loaded.getTemplates();
      assertEquals("Chart", copy.getPropertyValue("name"));
      assertEquals("Initial", copy.getPropertyValue("mode"));
      List<String> kinds = new ArrayList<>();
      for (Node n = copy.getFirst(); n != null; n = n.getNext())
      {
         kinds.add(n.getXPathTag());
      }
      // The prechart comes first because it was inserted at the front after the lines, then B, A,
      // the message, the condition and the update.
      assertEquals(List.of("prechart", "instance", "instance", "message", "condition", "update"), kinds);
      Prechart prechart = (Prechart)copy.getFirst();
      InstanceLine b = (InstanceLine)prechart.getNext();
      InstanceLine a = (InstanceLine)b.getNext();
      Message message = (Message)a.getNext();
      Condition loadedCondition = (Condition)message.getNext();
      Update loadedUpdate = (Update)loadedCondition.getNext();
      assertSame(a, message.getSource());
      assertSame(b, message.getTarget());
      assertEquals("req!", message.getPropertyValue("message"));
      assertEquals(List.of(a, b), loadedCondition.getAnchors());
      assertTrue(loadedCondition.isHot());
      assertSame(loadedCondition, loadedUpdate.getAnchoredToCondition());
      assertSame(b, loadedUpdate.getAnchor());
      assertEquals(List.of(a, b), prechart.getInstances());
      assertEquals(Integer.valueOf(210), copy.getLength());
   }

   @Test
   void copiedChartPointsAtItsOwnElements() throws Exception
   {
      build();
      LscTemplate copy = (LscTemplate)chart.clone();
      Message message = null;
      Condition condition = null;
      // Keeps the last message and condition seen; the chart holds one of each.
      for (Node n = copy.getFirst(); n != null; n = n.getNext())
      {
         message = n instanceof Message ? (Message)n : message;
         condition = n instanceof Condition ? (Condition)n : condition;
      }
      Element a = message.getSource();
      // The copied message's source and the condition's second anchor belong to the copy, not to
      // the original chart.
      assertSame(copy, a.getParent());
      assertSame(copy, condition.getAnchors().get(1).getParent());
      assertTrue(((Prechart)copy.getFirst()).getInstances().contains(a));
   }
}
