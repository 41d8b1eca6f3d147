package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RunningProgram.closeMessage;
import static unnamed.RunningProgram.edt;
import static unnamed.RunningProgram.find;
import static unnamed.RunningProgram.item;
import static unnamed.RunningProgram.query;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Query;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The engine's options as the Options menu and a query's options popup show them: choices set in
 * the document's or the query's own settings, the number dialog that refuses values out of range,
 * and the warning for settings the engine does not support.
 */
class OptionsPopupTest
{
   @Test
   void documentAndQuerySettings() throws Exception
   {
      SystemInspector w = RunningProgram.start();
      // The second query has its own options: diagnostic 2, an option the engine lacks and a
      // non-numeric depth. The last two raise the warning at the end.
      Document doc = RunningProgram.open(w, "options", query("E<> P.busy", "")
         + "<query><formula>E&lt;&gt; Q.got</formula><comment/><options><option key=\"--diagnostic\" value=\"2\"/>"
         + "<option key=\"--bogus\" value=\"1\"/><option key=\"--max-depth\" value=\"abc\"/></options></query>");
      JPopupMenu menu = w.optionsPopup.popupMenu;

      // the menu follows the engine's list: choices as submenus, the number set as a dialog item
      List<String> top = edt(() -> {
         List<String> names = new java.util.ArrayList<>();
         for (java.awt.Component c : menu.getComponents())
         {
            names.add(((javax.swing.JMenuItem) c).getText());
         }
         return names;
      });
      assertEquals(List.of("Search Order", "Diagnostic Trace", "Search Limits", "Reset"), top);
      // Index 1, Diagnostic Trace, is a submenu of choices.
      assertTrue(menu.getComponent(1) instanceof JMenu);
      // No query is selected yet, so choices go to the document's settings.
      edt(() -> item(menu, "Shortest").doClick());
      assertEquals("1", doc.getSettings().getValue("--diagnostic"));
      edt(() -> item(menu, "Depth First").doClick());
      assertEquals("1", doc.getSettings().getValue("--search-order"));
      edt(() -> item(menu, "Reset to the default value").doClick());
      // Reset removes the key, yet reading it still gives the default "0".
      assertFalse(doc.getSettings().isSet("--search-order"));
      assertEquals("0", doc.getSettings().getValue("--search-order"));

      // a query's own settings: created by its options button, over the document's
      QueriesTab tab = w.queriesTab;
      edt(() -> tab.queryJList.setSelectedIndex(0));
      Query first = doc.getQueryList().get(0);
      assertNull(first.getSettings());
      JButton options = (JButton) find(tab.queryEditor, JButton.class).stream()
         .filter(b -> b.getToolTipText() != null && b.getToolTipText().contains("options")).findFirst().get();
      edt(() -> options.doClick());
      assertNotNull(first.getSettings());
      // The options button's popup is not the Options menu, so it is found as whichever popup is
      // showing.
      edt(() -> {
         for (java.awt.Window x : java.awt.Window.getWindows())
         {
            for (JPopupMenu p : find(x, JPopupMenu.class))
            {
               if (p.isShowing())
               {
                  item(p, "Fastest").doClick();
               }
            }
         }
      });
      assertEquals("2", first.getSettings().getValue("--diagnostic"));
      assertEquals("1", doc.getSettings().getValue("--diagnostic"));
      // The query's own 2 overrides the document's 1 when settings are derived over the engine's
      // options.
      assertEquals("2", first.deriveSettings(w.engine.getOptions().join()).getValue("--diagnostic"));

      // Search Limits: out of range is marked and kept from the settings, a valid value is stored
      SwingUtilities.invokeLater(() -> item(menu, "Search Limits").doClick());
      JDialog d = RunningProgram.dialog(x -> !find(x.getContentPane(), JFormattedTextField.class).isEmpty());
      JFormattedTextField depth = edt(() -> find(d.getContentPane(), JFormattedTextField.class).get(0));
      assertFalse(edt(() -> {
         // 0 is below the range's lower bound of 1.
         depth.setText("0");
         return depth.getInputVerifier().verify(depth);
      }));
      assertEquals(OptionsPopup.errorColor, depth.getBackground());
      assertTrue(depth.getToolTipText().contains("range: [1; "), depth.getToolTipText());
      assertTrue(edt(() -> {
         // The grouped form is accepted and parsed to 2500. The field's value updates later, hence
         // the wait.
         depth.setText("2,500");
         return depth.getInputVerifier().verify(depth);
      }));
      RunningProgram.waitFor(() -> Integer.valueOf(2500).equals(depth.getValue()));
      edt(() -> RunningProgram.press(d.getContentPane(), "OK"));
      RunningProgram.waitFor(() -> "2500".equals(doc.getSettings().getValue("--max-depth")));

      // the second query's settings name an unknown option and a bad value: a warning when shown
      SwingUtilities.invokeLater(() -> tab.queryJList.setSelectedIndex(1));
      String warning = closeMessage();
      assertTrue(warning.contains("Engine does not support the following settings"), warning);
   }
}
