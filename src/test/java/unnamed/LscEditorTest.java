package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.gui.Main;
import com.talvitec.gui.MainOptions;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Message;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * An LSC chart drawn with the LSC editor's tools, as the mouse drives them: two instance lines,
 * a message between them, a move, a delete and its undo; then exported as an image.
 */
class LscEditorTest
{
   static
   {
      // the LSC editor's select tool drags LSC elements only in LSC mode
      System.setProperty("talvitec.lsc", "");
   }

   LscCanvas editor;
   LscTemplate chart;

   // the mouse at a model point: press, move with the button down, release
   void gesture(double x0, double y0, double x1, double y1)
   {
      editor.mousePressed(event(MouseEvent.MOUSE_PRESSED, x0, y0, InputEvent.BUTTON1_DOWN_MASK));
      editor.mouseDragged(event(MouseEvent.MOUSE_DRAGGED, x1, y1, InputEvent.BUTTON1_DOWN_MASK));
      editor.mouseReleased(event(MouseEvent.MOUSE_RELEASED, x1, y1, 0));
   }

   // a click: press and release at one place
   void click(double x, double y)
   {
      editor.mousePressed(event(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK));
      editor.mouseReleased(event(MouseEvent.MOUSE_RELEASED, x, y, 0));
   }

   MouseEvent event(int id, double x, double y, int modifiers)
   {
      Point2D p = editor.canvas.viewTransform.transform(new Point2D.Double(x, y), null);
      return new MouseEvent(editor.canvas, id, 0, modifiers, (int)Math.round(p.getX()), (int)Math.round(p.getY()),
            1, false, MouseEvent.BUTTON1);
   }

   <T> List<T> nodes(Class<T> kind)
   {
      List<T> list = new ArrayList<>();
      for (Node n = chart.getFirst(); n != null; n = n.getNext())
      {
         if (kind.isInstance(n))
         {
            list.add(kind.cast(n));
         }
      }
      return list;
   }

   void onEdt(Runnable r) throws Exception
   {
      SwingUtilities.invokeAndWait(r);
      // lets the canvas run the bounds updates the step queued
      SwingUtilities.invokeAndWait(() -> {});
   }

   @Test
   void drawEditUndoExport() throws Exception
   {
      if (Main.mainOptions == null)
      {
         Main.mainOptions = new MainOptions();
         Main.editorOptions = new ViewOptions("editor");
         Main.displayOptions = new ViewOptions("display");
      }
      Main.editorOptions.snapToGrid = false;
      Document document = new Document(new DefaultDocumentPrototype());
      chart = document.createLscTemplate();
      chart.setProperty("name", "Chart");
      document.insert(chart, null);

      JFrame frame = new JFrame();
      onEdt(() -> {
         editor = new LscCanvas();
         frame.add(editor);
         frame.setSize(600, 500);
         frame.setVisible(true);
         editor.setDocument(document);
         editor.setTemplate(chart);
      });

      // two instance lines, each placed with the instance tool
      onEdt(() -> {
         editor.activateTool("select-instance-tool", false);
         gesture(40, 5, 40, 5);
      });
      onEdt(() -> {
         editor.activateTool("select-instance-tool", false);
         gesture(200, 5, 200, 5);
      });
      List<InstanceLine> lines = nodes(InstanceLine.class);
      assertEquals(2, lines.size());
      // the instance tool puts each new line first
      InstanceLine left = lines.get(1), right = lines.get(0);
      assertEquals(List.of(40, 200), List.of(left.getX(), right.getX()));
      assertTrue(editor.canvas.indexOfElement(right, EdgeKind.INSTANCE) >= 0);

      // a message dragged from the left line to the right one
      onEdt(() -> {
         editor.activateTool("select-message-tool", false);
         gesture(40, 80, 200, 80);
      });
      List<Message> messages = nodes(Message.class);
      assertEquals(1, messages.size());
      Message message = messages.get(0);
      assertSame(left, message.getSource());
      assertSame(right, message.getTarget());
      assertEquals(80, message.getY());
      assertTrue(editor.canvas.indexOfElement(message, EdgeKind.MESSAGE) >= 0);
      assertEquals("select-select-tool", editor.getCurrentToolName());

      // move the right line: dragged with the select tool in LSC mode, else with the arrow keys
      if (Main.LSC)
      {
         onEdt(() -> gesture(200, 150, 260, 150));
         assertEquals(260, right.getX());
      }
      else
      {
         onEdt(() -> {
            click(200, 150);
            editor.actionPerformed(new ActionEvent(editor, 0, "Right", ActionEvent.SHIFT_MASK | ActionEvent.CTRL_MASK));
         });
         assertEquals(201, right.getX());
      }
      int movedX = right.getX();
      // the message follows the line it points at
      int i = editor.canvas.indexOfElement(message, EdgeKind.MESSAGE);
      assertTrue(editor.canvas.elements.getBounds(i).getMaxX() > movedX);

      // select the message and delete it
      onEdt(() -> {
         click(120, 80);
         assertTrue(editor.canvas.isSelected(editor.canvas.indexOfElement(message, EdgeKind.MESSAGE)));
         editor.actionPerformed(new ActionEvent(editor, 0, "Delete"));
      });
      assertEquals(0, nodes(Message.class).size());
      assertEquals(-1, editor.canvas.indexOfElement(message, EdgeKind.MESSAGE));

      // undo brings it back, drawn again
      onEdt(() -> chart.getCommandManager().undo());
      assertEquals(1, nodes(Message.class).size());
      assertTrue(editor.canvas.indexOfElement(message, EdgeKind.MESSAGE) >= 0);
      // and one more undo takes back the move
      onEdt(() -> chart.getCommandManager().undo());
      assertEquals(200, right.getX());
      onEdt(frame::dispose);

      // the chart as an image, through the LSC view's export
      BufferedImage[] image = new BufferedImage[1];
      onEdt(() -> image[0] = (BufferedImage)EdgeSpec.exportImage(chart, 1.0));
      assertNotNull(image[0]);
      assertTrue(image[0].getWidth() >= 160 && image[0].getHeight() >= 220);
      // the message is the one dark line that runs across from one instance line to the other
      int longest = 0;
      for (int y = 0; y < image[0].getHeight(); y++)
      {
         int dark = 0;
         for (int x = 0; x < image[0].getWidth(); x++)
         {
            int rgb = image[0].getRGB(x, y);
            if ((rgb >>> 24) == 0xff && ((rgb >> 16) & 0xff) < 80 && ((rgb >> 8) & 0xff) < 80 && (rgb & 0xff) < 80)
            {
               dark++;
            }
         }
         longest = Math.max(longest, dark);
      }
      assertTrue(longest >= 150, "longest dark row: " + longest);
   }
}
