/*
 * Drives the editor tab of a started program window on a two-template model, written to a file and
 * reopened before every test. Tests feed synthetic mouse and key events to the template canvas or
 * invoke actions directly, then read the results back from the document's node lists and saved
 * XML. Helpers map model coordinates to canvas pixels through the view transform, list an
 * element's children by class, and serialise the document for before-and-after comparisons. Each
 * test begins with snapping off, the grid shown, zoom reset and template P on the canvas, so
 * counts such as P's two locations hold at the start.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RunningProgram.edt;
import static unnamed.RunningProgram.waitFor;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.ModelColors;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The editor tab of the running program on a model file of its own: the tree, the drawing tools
 * as the mouse drives them, undo, the clipboard, the view, find, check syntax against the
 * stand-in engine, the template export and autocompletion with the stand-in language server.
 */
class EditorTabTest
{
   /**
    * P has location A at (0, 0) and B at (200, 0), joined by one edge with the update x = x + 1; Q
    * has the single location Idle. The global names x, cnt, cap and c are what the find and
    * autocompletion tests look for.
    */
   static final String MODEL =
      "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
      + "<nta><declaration>int x;\nint cnt;\nint cap;\nchan c;</declaration>"
      + "<template><name>P</name><parameter>int id</parameter><declaration>clock y;</declaration>"
      + "<location id=\"id0\" x=\"0\" y=\"0\"><name x=\"-10\" y=\"-34\">A</name></location>"
      + "<location id=\"id1\" x=\"200\" y=\"0\"><name x=\"190\" y=\"-34\">B</name></location>"
      + "<init ref=\"id0\"/>"
      + "<transition><source ref=\"id0\"/><target ref=\"id1\"/>"
      + "<label kind=\"assignment\" x=\"60\" y=\"0\">x = x + 1</label></transition>"
      + "</template>"
      + "<template><name>Q</name><location id=\"id2\" x=\"0\" y=\"0\"><name>Idle</name></location>"
      + "<init ref=\"id2\"/></template>"
      + "<system>p = P(1);\nsystem p, Q;</system></nta>";

   /**
    * Static so that the static helpers below can reach the window, tab, panel and file that open
    * sets before each test.
    */
   static SystemInspector window;
   static EditorTab tab;
   static TemplateEditorPanel view;
   static File model;

   /**
    * Runs before every test; rewriting the file and reopening it discards any edits a previous
    * test made.
    */
   @BeforeEach
   void open() throws Exception
   {
      window = RunningProgram.start();
      tab = window.editorTab;
      view = tab.templateView;
      model = new File(RunningProgram.dir, "editor.xml");
      Files.writeString(model.toPath(), MODEL);
      // With snapping off, a click lands exactly where it is aimed: the location tool clicked at
      // (100, 200) makes a location at (100, 200). The grid test turns snapping back on for
      // itself.
      Main.editorOptions.snapToGrid = false;
      Main.editorOptions.showGrid = true;
      // The zoom is reset before loading so that the view transform used by mouse starts from the
      // same scale in every test.
      edt(() -> view.resetZoom());
      RunningProgram.open(window, model);
      edt(() -> {
         window.tabs.setSelectedComponent(tab);
         // Making P current puts it on the canvas, which the drawing tests and named rely on.
         tab.selectionModel.setCurrent(template("P"));
      });
   }

   static Document document()
   {
      return tab.getDocument();
   }

   static AbstractTemplate template(String name)
   {
      // Looks the template up by its name in the tab's current document, which open has just
      // replaced.
      return document().findTemplate(name);
   }

   /**
    * Saves into memory as UTF-8 and rethrows any failure unchecked, so lambdas can call it. Two
    * equal strings stand for equal documents in the undo and redo checks.
    */
   static String xml(Document d)
   {
      try
      {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         d.save(out);
         return out.toString(StandardCharsets.UTF_8);
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   /**
    * Walks the element's children as a linked list from getFirst through getNext and keeps those
    * of the given class, in order. On an edge it collects the edge's own child nodes, which the
    * tests count as nails.
    */
   static <T> List<T> nodes(com.talvitec.model.core2.Element t, Class<T> kind)
   {
      List<T> list = new ArrayList<>();
      for (Node n = t.getFirst(); n != null; n = n.getNext())
      {
         if (kind.isInstance(n))
         {
            list.add(kind.cast(n));
         }
      }
      return list;
   }

   static Location named(String name)
   {
      // Throws NoSuchElementException when P has no location of that name, for instance once B is
      // deleted.
      return nodes(template("P"), Location.class).stream().filter(l -> name.equals(l.getPropertyValue("name"))).findFirst().orElseThrow();
   }

   // the mouse at a model point, as the canvas gets it
   static void mouse(int id, double x, double y, int modifiers, int clicks)
   {
      // The canvas's view transform maps the model point to pixels, so tests aim at model
      // coordinates whatever the zoom.
      Point2D p = view.canvas.viewTransform.transform(new Point2D.Double(x, y), null);
      // Moves and drags report no button, while presses, releases and clicks report button 1.
      // Pixel coordinates are rounded to whole numbers, as a real event carries them.
      view.canvas.dispatchEvent(new MouseEvent(view.canvas, id, 0, modifiers, (int)Math.round(p.getX()), (int)Math.round(p.getY()),
         clicks, false, id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_MOVED ? 0 : MouseEvent.BUTTON1));
   }

   static void click(double x, double y)
   {
      // The move comes first so the canvas sees the pointer over the target before the press, as
      // it would with a real mouse.
      mouse(MouseEvent.MOUSE_MOVED, x, y, 0, 0);
      mouse(MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK, 1);
      mouse(MouseEvent.MOUSE_RELEASED, x, y, 0, 1);
      mouse(MouseEvent.MOUSE_CLICKED, x, y, 0, 1);
   }

   static void drag(double x0, double y0, double x1, double y1)
   {
      mouse(MouseEvent.MOUSE_MOVED, x0, y0, 0, 0);
      mouse(MouseEvent.MOUSE_PRESSED, x0, y0, InputEvent.BUTTON1_DOWN_MASK, 1);
      // A drag through the midpoint before the end point gives the tool two steps of motion, and
      // the release at the end point finishes the gesture.
      mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, InputEvent.BUTTON1_DOWN_MASK, 0);
      mouse(MouseEvent.MOUSE_DRAGGED, x1, y1, InputEvent.BUTTON1_DOWN_MASK, 0);
      mouse(MouseEvent.MOUSE_RELEASED, x1, y1, 0, 1);
   }

   // a tool picked as its toolbar button picks it
   static void tool(javax.swing.Action action)
   {
      // Fires the action with the panel as source and no command string.
      action.actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, null));
   }

   static BufferedImage paint()
   {
      // Paints the canvas into an off-screen image of the same size; the tests only run the
      // painting, they never inspect the pixels.
      BufferedImage image = new BufferedImage(view.canvas.getWidth(), view.canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
      view.canvas.paint(image.getGraphics());
      return image;
   }

   @Test
   void treeAddsRenamesMovesAndDeletesTemplates() throws Exception
   {
      CommandManager commands = document().getCommandManager();
      String before = xml(document());
      // Adding inserts a template named Template and makes it the tab's enclosing template.
      edt(() -> window.addTemplateAction.actionPerformed(null));
      AbstractTemplate added = tab.getEnclosingTemplate();
      assertEquals("Template", added.getPropertyValue("name"));
      // inserted after the template that was open
      assertEquals(List.of("P", "Template", "Q"), names());
      assertTrue(tab.navTreeView.getModel().getIndexOfChild(document(), added) >= 0);

      // renamed in the tree's editor
      edt(() -> tab.navTreeView.getModel().valueForPathChanged(new TreePath(new Object[] {document(), added}), "Worker"));
      assertEquals(List.of("P", "Worker", "Q"), names());

      // Deletes the current template, which is still the renamed one.
      edt(() -> window.deleteTemplateAction.actionPerformed(null));
      assertEquals(List.of("P", "Q"), names());
      // Three undos reverse the delete, the rename and the insert, in that order, and must bring
      // back exactly the saved XML.
      edt(commands::undo);
      edt(commands::undo);
      edt(commands::undo);
      assertEquals(before, xml(document()));
      // the undone insert leaves the document selected and comes back with Edit > Redo
      assertSame(document(), tab.selectionModel.current);
      // Redo replays only the insert, so the template returns under its first name, Template, not
      // Worker.
      edt(() -> window.redoAction.actionPerformed(null));
      assertEquals(List.of("P", "Template", "Q"), names());
   }

   static List<String> names()
   {
      // Collects the template names in document order, for comparing the list as a whole.
      List<String> names = new ArrayList<>();
      for (AbstractTemplate t : document().getTemplateList())
      {
         names.add((String)t.getPropertyValue("name"));
      }
      return names;
   }

   @Test
   void toolsDrawMoveAndDelete() throws Exception
   {
      // a location where the location tool is clicked
      edt(() -> {
         tool(tab.locationToolAction);
         click(100, 200);
      });
      assertEquals("select-location-tool", view.getCurrentToolName());
      List<Location> locations = nodes(template("P"), Location.class);
      // The new location is added after A and B, hence index 2 below.
      assertEquals(3, locations.size());
      Location made = locations.get(2);
      assertEquals(List.of(100, 200), List.of(made.getX(), made.getY()));

      // an edge from B to the new location, bent at one nail on the way
      edt(() -> {
         tool(tab.transitionToolAction);
         // Clicks B, then empty space at (150, 200), then the new location; the middle click
         // becomes the one nail counted below.
         click(200, 0);
         click(150, 200);
         click(100, 200);
      });
      List<Edge> edges = nodes(template("P"), Edge.class);
      assertEquals(2, edges.size());
      assertSame(named("B"), edges.get(1).getSource());
      assertSame(made, edges.get(1).getTarget());
      assertEquals(1, nodes(edges.get(1), Node.class).size());

      // a branch point, then a nail put on the first edge
      edt(() -> {
         tool(tab.branchingPointToolAction);
         click(300, 300);
         tool(tab.nailToolAction);
         // A drag from (100, 0), the middle of the straight A–B edge, to (100, 40) puts one nail
         // on that edge.
         drag(100, 0, 100, 40);
      });
      assertEquals(1, nodes(template("P"), BranchPoint.class).size());
      assertEquals(1, nodes(edges.get(0), Node.class).size());

      // B dragged with the select tool; hovering it paints in the hover colour
      edt(() -> {
         tool(tab.selectToolAction);
         // With snapping off, the select tool moves B by exactly the drag, from (200, 0) to (240,
         // 40).
         drag(200, 0, 240, 40);
      });
      assertEquals(List.of(240, 40), List.of(named("B").getX(), named("B").getY()));
      edt(() -> {
         // Hovering B and painting runs the hover-colour drawing path; the image itself is not
         // checked.
         mouse(MouseEvent.MOUSE_MOVED, 240, 40, 0, 0);
         paint();
      });

      // the selected B goes with the delete key, with its edges
      edt(() -> {
         // The click selects B at its new place before Delete. Removing a location removes its
         // edges too, and both edges touch B: the first ran from A to B, the second from B to the
         // new location.
         click(240, 40);
         view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
      });
      assertEquals(2, nodes(template("P"), Location.class).size());
      assertEquals(0, nodes(template("P"), Edge.class).size());
   }

   @Test
   void everyEditUndoesAndRedoes() throws Exception
   {
      // Four undoable edits follow: a location is added, an edge is drawn from A to it, B is
      // dragged to (200, 100), and A gets an invariant.
      CommandManager commands = document().getCommandManager();
      String start = xml(document());
      edt(() -> {
         tool(tab.locationToolAction);
         click(100, 200);
         tool(tab.transitionToolAction);
         click(0, 0);
         click(100, 200);
         tool(tab.selectToolAction);
         drag(200, 0, 200, 100);
      });
      Location a = named("A");
      // The invariant goes through the command manager directly, so it counts as the fourth
      // undoable step.
      edt(() -> commands.execute(new com.talvitec.model.core2.SetPropertyCommand(a, "invariant", "y <= 3")));
      String end = xml(document());
      assertNotEquals(start, end);
      // The undo count must match the four edits; any other count leaves the XML different from
      // start.
      for (int i = 0; i < 4; i++)
      {
         edt(commands::undo);
      }
      assertEquals(start, xml(document()));
      for (int i = 0; i < 4; i++)
      {
         edt(commands::redo);
      }
      assertEquals(end, xml(document()));
   }

   @Test
   void copiedElementsPasteIntoAnotherFile() throws Exception
   {
      // A and B with their edge copied from this file
      Transferable[] copy = new Transferable[1];
      edt(() -> {
         // Per the checks below, the transferable made from this view holds A, B and the edge
         // between them.
         view.dragStarted();
         copy[0] = view.createTransferable();
      });
      assertNotNull(copy[0]);

      // another file, open in an editor of its own
      Document other = edt(() -> document().getPrototype().load(model.toURI()));
      Template target = (Template)other.findTemplate("Q");
      TemplateEditorPanel[] second = new TemplateEditorPanel[1];
      javax.swing.JFrame frame = new javax.swing.JFrame();
      edt(() -> {
         second[0] = new TemplateEditorPanel(null, null);
         frame.add(second[0]);
         frame.setSize(600, 400);
         frame.setVisible(true);
         second[0].setDocument(other);
         second[0].setTemplate(target);
         // Importing pastes into Q of the other document, next to its own Idle.
         assertTrue(second[0].importData(new TransferHandler.TransferSupport(second[0], copy[0])));
      });
      List<Location> pasted = nodes(target, Location.class);
      assertEquals(3, pasted.size());
      // The pasted locations follow Idle in order, and the pasted edge joins the pasted copies
      // rather than the originals in this file.
      assertEquals(List.of("Idle", "A", "B"), pasted.stream().map(l -> l.getPropertyValue("name")).toList());
      Edge edge = nodes(target, Edge.class).get(0);
      assertSame(pasted.get(1), edge.getSource());
      assertSame(pasted.get(2), edge.getTarget());
      assertEquals("x = x + 1", edge.getPropertyValue("assignment"));
      // the paste is one step of the other file
      edt(() -> other.getCommandManager().undo());
      assertEquals(1, nodes(target, Location.class).size());
      edt(frame::dispose);
   }

   @Test
   void copiedTemplatePastesThroughTheTree() throws Exception
   {
      // Q copied in the tree and pasted on P: Q's location and loop join P as one step
      SystemInspectorTree tree = tab.navTreeView;
      // A private clipboard keeps the test away from the system clipboard.
      java.awt.datatransfer.Clipboard clipboard = new java.awt.datatransfer.Clipboard("test");
      edt(() -> {
         // Q is current when it is exported and P when the import runs, so P receives the paste.
         tab.selectionModel.setCurrent(template("Q"));
         tree.getTransferHandler().exportToClipboard(tree, clipboard, TransferHandler.COPY);
         tab.selectionModel.setCurrent(template("P"));
         assertTrue(tree.getTransferHandler().importData(new TransferHandler.TransferSupport(tree, clipboard.getContents(null))));
      });
      // Q's Idle is added after A and B, and one undo removes it again.
      assertEquals(List.of("A", "B", "Idle"), nodes(template("P"), Location.class).stream().map(l -> l.getPropertyValue("name")).toList());
      edt(() -> document().getCommandManager().undo());
      assertEquals(2, nodes(template("P"), Location.class).size());
   }

   @Test
   void viewGridSnapZoomAndLabels() throws Exception
   {
      edt(() -> {
         // Overrides the snapping that open switched off.
         view.setSnapToGrid(true);
         tool(tab.locationToolAction);
         click(23, 197);
      });
      Location snapped = nodes(template("P"), Location.class).get(2);
      // Positions snap to a quarter of the grid spacing; with a step of 5, for example, a click at
      // x = 23 lands on 25.
      double step = view.canvas.gridSpacing / 4.0;
      assertEquals(0, snapped.getX() % step);
      assertEquals(0, snapped.getY() % step);
      assertEquals(Math.round(23 / step) * step, snapped.getX());

      double scale = view.canvas.getScale();
      edt(() -> window.zoomInAction.actionPerformed(null));
      // Zooming in multiplies the scale by 1.2 and zooming out divides it back; the tolerance
      // absorbs floating-point rounding.
      assertEquals(scale * 1.2, view.canvas.getScale(), 1e-9);
      edt(() -> window.zoomOutAction.actionPerformed(null));
      assertEquals(scale, view.canvas.getScale(), 1e-9);
      edt(() -> window.zoomToFitAction.actionPerformed(null));
      // Fitting scales the drawing to the canvas, which here moves away from the reset scale.
      assertNotEquals(scale, view.canvas.getScale());
      // coarser grid
      int spacing = view.canvas.gridSpacing;
      edt(() -> tab.coarserAction.actionPerformed(null));
      assertTrue(view.canvas.gridSpacing > spacing);

      // show grid, as its menu item unchecked sends it
      edt(() -> tab.gridOnAction.actionPerformed(
         new ActionEvent(new javax.swing.JCheckBoxMenuItem("", false), ActionEvent.ACTION_PERFORMED, null)));
      // open set showGrid to true, so this false comes from the unchecked item passed as the
      // event's source.
      assertFalse(Main.editorOptions.showGrid);
      edt(() -> tab.setSelectedItem("assign", false));
      assertFalse(Main.editorOptions.showUpdateLabels);
      // The "assign" item toggles showing update labels both ways.
      edt(() -> tab.setSelectedItem("assign", true));
      assertTrue(Main.editorOptions.showUpdateLabels);
   }

   @Test
   void findBarHandsItsTextToTheResultsTree() throws Exception
   {
      edt(() -> {
         tab.showLocalFindAction.actionPerformed(null);
         tab.localFindDialog.findTextField.setText("x");
      });
      // in the open template only
      assertEquals(2, tab.localFindDialog.matches.size());
      edt(() -> tab.localFindDialog.openGlobalFindAction.actionPerformed(null));
      FindReplacePanel global = tab.globalFindDialog;
      assertTrue(tab.globalFindShown);
      // in the whole document: the global declaration and the update label
      assertEquals(3, global.matches.size());
      // Matches count occurrences: the update x = x + 1 gives two and the global int x gives one.
      // The results tree groups them under two elements.
      assertEquals(2, global.findResults.getModel().getChildCount(global.findResults.getModel().getRoot()));

      edt(() -> {
         global.replaceTextField.setText("z");
         global.replaceAllAction.actionPerformed(null);
      });
      assertEquals("int z;\nint cnt;\nint cap;\nchan c;", document().getPropertyValue("declaration"));
      assertEquals("z = z + 1", nodes(template("P"), Edge.class).get(0).getPropertyValue("assignment"));
      // Replace-all is a single undoable step: one undo restores both the declaration and the
      // update.
      edt(() -> document().getCommandManager().undo());
      assertEquals("int x;\nint cnt;\nint cap;\nchan c;", document().getPropertyValue("declaration"));
      assertEquals("x = x + 1", nodes(template("P"), Edge.class).get(0).getPropertyValue("assignment"));
   }

   @Test
   void checkSyntaxListsTheEnginesProblem() throws Exception
   {
      // The new system line instantiates R, a template the model does not declare, so the engine's
      // check reports one error.
      edt(() -> document().getCommandManager().execute(
         new com.talvitec.model.core2.SetPropertyCommand(document(), "system", "p = P(1);\nr = R();\nsystem p, Q, r;")));
      edt(() -> window.checkSyntaxAction.actionPerformed(null));
      // The check answers asynchronously; its result lands as the #errors property of the system
      // declaration.
      waitFor(() -> document().getProperty("system").getPropertyValue("#errors") != null);
      // the syntax error message is answered
      RunningProgram.closeMessage();
      List errors = (List)document().getProperty("system").getPropertyValue("#errors");
      assertEquals(1, errors.size());
      // listed in the problem table
      assertEquals(1, ((javax.swing.JTable)field(tab, "problemTable")).getRowCount());
   }

   @Test
   void exportsTheTemplateFromTheMenuAsSvg() throws Exception
   {
      File svg = new File(RunningProgram.dir, "P.svg");
      // Posting with invokeLater instead of edt leaves the file chooser the action opens free to
      // be answered by choose from this thread.
      SwingUtilities.invokeLater(() -> tab.exportTemplateAction.actionPerformed(null));
      RunningProgram.choose(svg);
      waitFor(svg::exists);
      String text = Files.readString(svg.toPath());
      assertTrue(text.contains("<svg"));
      // the labels, drawn as shapes filled in their colour
      assertTrue(text.contains(String.format("<g fill=\"#%06x\"", ModelColors.current.foreground.getRGB() & 0xffffff)));
   }

   @Test
   void typingInTheDeclarationsSuggestsDeclaredNames() throws Exception
   {
      // The declaration becomes current, so its text is in propertyEditor.
      edt(() -> tab.selectionModel.setCurrent(document().getProperty("declaration")));
      // the server knows the document once it is uploaded
      edt(() -> window.uploadToServer(document()));
      edt(() -> {
         // The caret goes to the end so the inserted text is appended after chan c.
         tab.propertyEditor.requestFocusInWindow();
         tab.propertyEditor.setCaretPosition(tab.propertyEditor.getDocument().getLength());
      });
      // Focus arrives asynchronously, so the test polls for it before typing.
      waitFor(() -> tab.propertyEditor.hasFocus());
      edt(() -> tab.propertyEditor.setSelectedText("\nint w = "));
      // one typed character asks for suggestions
      edt(() -> tab.propertyEditor.setSelectedText("c"));
      // The popup is the listener's private view field, read through field.
      SuggestionPopup popup = (SuggestionPopup)field(window.autocompleteListener, "view");
      waitFor(() -> popup.window.isVisible());
      List<String> offered = new ArrayList<>();
      for (int i = 0; i < popup.list.getModel().getSize(); i++)
      {
         offered.add(((com.talvitec.language.Suggestion)popup.list.getModel().getElementAt(i)).content);
      }
      // Both names start with the typed c, so the suggestions must include them.
      assertTrue(offered.containsAll(List.of("cnt", "cap")), offered.toString());
      // the chosen name replaces the typed word
      edt(() -> {
         popup.list.setSelectedIndex(offered.indexOf("cap"));
         // Accepting replaces the typed c with the chosen name.
         window.autocompleteListener.acceptAction.actionPerformed(null);
      });
      assertTrue(tab.propertyEditor.getText().endsWith("int w = cap"), tab.propertyEditor.getText());

      // Ctrl+Space asks for suggestions and types no blank
      edt(() -> tab.propertyEditor.setSelectedText("\nint v = c"));
      // Inserting several characters at once leaves the popup hidden, unlike the single typed c
      // above.
      assertFalse(popup.window.isVisible());
      edt(() -> {
         // The full press, typed and release sequence for Ctrl+Space is sent as a keyboard sends
         // it; per the check below, the typed space must not reach the text.
         tab.propertyEditor.dispatchEvent(new KeyEvent(tab.propertyEditor, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_SPACE, ' '));
         tab.propertyEditor.dispatchEvent(new KeyEvent(tab.propertyEditor, KeyEvent.KEY_TYPED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_UNDEFINED, ' '));
         tab.propertyEditor.dispatchEvent(new KeyEvent(tab.propertyEditor, KeyEvent.KEY_RELEASED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_SPACE, ' '));
      });
      waitFor(() -> popup.window.isVisible());
      assertTrue(tab.propertyEditor.getText().endsWith("int v = c"), tab.propertyEditor.getText());
   }

   static Object field(Object o, String name) throws Exception
   {
      // getDeclaredField searches only the object's own class, not its superclasses, and throws
      // NoSuchFieldException when the name is absent there.
      Field f = o.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
   }
}
