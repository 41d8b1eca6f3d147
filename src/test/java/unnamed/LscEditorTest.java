package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RunningProgram.edt;

import com.talvitec.gui.Main;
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

import org.junit.jupiter.api.Test;

/**
 * An LSC chart inserted in the running program (started with LSC templates on) and drawn with the
 * LSC editor's tools, as the mouse drives them: two more instance lines, a message between them,
 * a move, a delete and its undo; then exported as an image.
 */
class LscEditorTest
{
   /**
    * Both fields are set by the test before any of the mouse helpers run, since every helper goes
    * through the editor.
    */
   LscCanvas editor;
   LscTemplate chart;

   // the mouse at a model point: press, move with the button down, release
   void gesture(double x0, double y0, double x1, double y1)
   {
      // Press and drag carry the button-1 mask; the release carries none, because no button is
      // down once it is let go.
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

   /**
    * Callers give model coordinates. The view transform maps them to canvas pixels, rounded to the
    * nearest pixel, so the gestures stay right at any zoom or scroll.
    */
   MouseEvent event(int id, double x, double y, int modifiers)
   {
      Point2D p = editor.canvas.viewTransform.transform(new Point2D.Double(x, y), null);
      return new MouseEvent(editor.canvas, id, 0, modifiers, (int)Math.round(p.getX()), (int)Math.round(p.getY()),
            1, false, MouseEvent.BUTTON1);
   }

   <T> List<T> nodes(Class<T> kind)
   {
      List<T> list = new ArrayList<>();
      // Walks the chart's node chain from first to next, in chain order. isInstance also keeps
      // subclasses of the kind.
      for (Node n = chart.getFirst(); n != null; n = n.getNext())
      {
         if (kind.isInstance(n))
         {
            list.add(kind.cast(n));
         }
      }
      return list;
   }

   @Test
   void drawEditUndoExport() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      RunningProgram.open(w, "lsc", "");
      // Grid snapping is off so the placed lines and the message land at exactly the asserted 100,
      // 260 and 80.
      Main.editorOptions.snapToGrid = false;
      // Edit > Insert LSC template: a chart with one instance line at 0, shown in the editor
      edt(() -> {
         w.tabs.setSelectedComponent(w.editorTab);
         w.addLscTemplateAction.actionPerformed(null);
      });
      editor = w.editorTab.declarationView;
      chart = (LscTemplate) editor.getTemplate2();

      // the chart's type chosen in its box, then found by a find over the whole document
      edt(() -> {
         w.editorTab.typeField.setSelectedItem("Universal");
         w.editorTab.showFindAction.actionPerformed(null);
         w.editorTab.globalFindDialog.findTextField.setText("Universal");
      });
      assertEquals("Universal", chart.getPropertyValue("type"));
      assertNotNull(chart.getProperty("type").getPropertyValue("#findOccurrences"));
      edt(() -> w.editorTab.hideGlobalFind());

      // two more instance lines, each placed with the instance tool
      edt(() -> {
         editor.activateTool("select-instance-tool", false);
         // Press and release at one point places a line at that x.
         gesture(100, 5, 100, 5);
      });
      edt(() -> {
         editor.activateTool("select-instance-tool", false);
         gesture(260, 5, 260, 5);
      });
      List<InstanceLine> lines = nodes(InstanceLine.class);
      assertEquals(3, lines.size());
      // the instance tool puts each new line first
      InstanceLine left = lines.get(1), right = lines.get(0);
      assertEquals(List.of(100, 260), List.of(left.getX(), right.getX()));
      assertTrue(editor.canvas.indexOfElement(right, EdgeKind.INSTANCE) >= 0);

      // a message dragged from the left line to the right one
      edt(() -> {
         editor.activateTool("select-message-tool", false);
         gesture(100, 80, 260, 80);
      });
      List<Message> messages = nodes(Message.class);
      assertEquals(1, messages.size());
      Message message = messages.get(0);
      assertSame(left, message.getSource());
      assertSame(right, message.getTarget());
      assertEquals(80, message.getY());
      assertTrue(editor.canvas.indexOfElement(message, EdgeKind.MESSAGE) >= 0);
      // Drawing a message hands back the select tool; the drag of the right line below depends on
      // this.
      assertEquals("select-select-tool", editor.getCurrentToolName());

      // the right line dragged with the select tool; the message follows the line it points at
      edt(() -> gesture(260, 150, 320, 150));
      assertEquals(320, right.getX());
      int i = editor.canvas.indexOfElement(message, EdgeKind.MESSAGE);
      // The message's bounds reach past the line's new x, so it was redrawn to the moved target.
      assertTrue(editor.canvas.elements.getBounds(i).getMaxX() > 320);

      // select the message and delete it
      edt(() -> {
         // 180 lies between the left line at 100 and the right one at 320, on the message's y.
         click(180, 80);
         assertTrue(editor.canvas.isSelected(editor.canvas.indexOfElement(message, EdgeKind.MESSAGE)));
         editor.actionPerformed(new ActionEvent(editor, 0, "Delete"));
      });
      assertEquals(0, nodes(Message.class).size());
      assertEquals(-1, editor.canvas.indexOfElement(message, EdgeKind.MESSAGE));

      // undo brings it back, drawn again
      edt(() -> chart.getCommandManager().undo());
      assertEquals(1, nodes(Message.class).size());
      assertTrue(editor.canvas.indexOfElement(message, EdgeKind.MESSAGE) >= 0);
      // and one more undo takes back the move
      edt(() -> chart.getCommandManager().undo());
      assertEquals(260, right.getX());

      // the chart as an image, through the LSC view's export
      BufferedImage[] image = new BufferedImage[1];
      edt(() -> image[0] = (BufferedImage)EdgeSpec.exportImage(chart, 1.0));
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
            // Dark means fully opaque with red, green and blue each below 80.
            if ((rgb >>> 24) == 0xff && ((rgb >> 16) & 0xff) < 80 && ((rgb >> 8) & 0xff) < 80 && (rgb & 0xff) < 80)
            {
               dark++;
            }
         }
         longest = Math.max(longest, dark);
      }
      // After the undo the message runs from 100 to 260 at scale 1.0, about 160 pixels, so one row
      // holds at least 150 dark ones.
      assertTrue(longest >= 150, "longest dark row: " + longest);
   }
}
