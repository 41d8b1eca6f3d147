/*
 * Checks that inserting a SwiXML view into a panel whose annotation names two fields reports, on
 * standard error, the one field the view leaves null and not the one it sets. System.err is
 * redirected to a buffer only around the insert.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.swixml.SwingEngine;

class SwixmlEngineTest
{
   @ViewAnnotation({"nameField", "addressField"})
   static class Form extends JPanel
   {
      JTextField nameField;
      JTextField addressField;
   }

   @Test
   void reportsAFieldThatTheViewLeavesUnset() throws Exception
   {
      Form form = new Form();
      SwingEngine engine = new SwixmlEngine(form);

      PrintStream err = System.err;
      ByteArrayOutputStream log = new ByteArrayOutputStream();
      // Autoflush is on, so each report reaches the buffer as it is printed.
      System.setErr(new PrintStream(log, true));
      try
      {
         engine.insert("org/swixml/view.xml", form);
      }
      finally
      {
         // Restored in finally, so a failing insert still leaves later tests writing to the real
         // stream.
         System.setErr(err);
      }

      assertNotNull(form.nameField);
      String name = Form.class.getName();
      assertTrue(log.toString().contains("SwiXML field is null: " + name + ".addressField"), log.toString());
      assertFalse(log.toString().contains(name + ".nameField"), log.toString());
   }
}
