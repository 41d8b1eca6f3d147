package org.swixml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

class SwingEngineTest
{
   static class BaseClient extends JPanel
   {
      private JTextField nameField;
   }

   static class Client extends BaseClient
   {
      JMenuBar menuBar;
      JMenu fileMenu;
      JMenuItem saveItem;
      private JLabel nameLabel;
      JPanel form;
      int saved;
      final Action saveAction = new AbstractAction("Save")
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            saved++;
         }
      };
   }

   @Test
   void renderWiresIdsActionsAndBundleTexts() throws Exception
   {
      Client client = new Client();
      SwingEngine engine = new SwingEngine(client);
      Container root = engine.render("org/swixml/view.xml");

      assertTrue(root.getLayout() instanceof BorderLayout);
      assertSame(client.menuBar, ((BorderLayout) root.getLayout()).getLayoutComponent(BorderLayout.NORTH));
      assertSame(client.form, ((BorderLayout) root.getLayout()).getLayoutComponent(BorderLayout.CENTER));
      assertEquals(FlowLayout.LEFT, ((FlowLayout) client.form.getLayout()).getAlignment());

      // ids reach private fields, also those of a superclass, and find
      JTextField nameField = ((BaseClient) client).nameField;
      assertSame(client.form, nameField.getParent());
      assertSame(nameField, engine.find("nameField"));
      assertEquals(12, nameField.getColumns());
      assertSame(client.form, client.nameLabel.getParent());

      // texts named in LOCALIZED_ATTRIBUTES come from the view's bundle, others stay as written
      assertEquals("Name:", client.nameLabel.getText());
      assertEquals("File", client.fileMenu.getText());
      assertEquals(KeyEvent.VK_F, client.fileMenu.getMnemonic());
      assertEquals("Quit", ((JMenuItem) engine.find("quitItem")).getText());

      // the item is bound to the client's action and the separator sits between the items
      assertSame(client.saveAction, client.saveItem.getAction());
      assertEquals("Save", client.saveItem.getText());
      assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK), client.saveItem.getAccelerator());
      assertTrue(client.fileMenu.getMenuComponent(1) instanceof JPopupMenu.Separator);
      client.saveItem.doClick();
      assertEquals(1, client.saved);
   }

   @Test
   void insertFillsTheGivenContainer() throws Exception
   {
      Client client = new Client();
      new SwingEngine(client).insert("org/swixml/view.xml", client);

      assertTrue(client.getLayout() instanceof BorderLayout);
      assertEquals(2, client.getComponentCount());
      assertSame(client, client.form.getParent());
      assertSame(client.form, ((BaseClient) client).nameField.getParent());
   }
}
