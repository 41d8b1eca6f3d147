// Stand-in for SwiXML's tag library (not served with a W3C-DOM API): the class behind each tag.
package org.swixml;

import java.util.HashMap;
import java.util.Map;

import javax.swing.*;

public class TagLibrary
{
   private final Map<String, Class> tags = new HashMap<>();

   /**
    * Only these tags are known here, so a view using any other tag needs registerTag first;
    * SwiXML's own Swing tag library also registers tags such as radiobutton and passwordfield.
    */
   TagLibrary()
   {
      registerTag("button", JButton.class);
      registerTag("checkbox", JCheckBox.class);
      registerTag("checkboxmenuitem", JCheckBoxMenuItem.class);
      registerTag("combobox", JComboBox.class);
      registerTag("dialog", JDialog.class);
      registerTag("editorpane", JEditorPane.class);
      registerTag("frame", JFrame.class);
      registerTag("label", JLabel.class);
      registerTag("list", JList.class);
      registerTag("menu", JMenu.class);
      registerTag("menubar", JMenuBar.class);
      registerTag("menuitem", JMenuItem.class);
      registerTag("panel", JPanel.class);
      registerTag("popupmenu", JPopupMenu.class);
      registerTag("progressbar", JProgressBar.class);
      registerTag("radiobuttonmenuitem", JRadioButtonMenuItem.class);
      registerTag("scrollpane", JScrollPane.class);
      registerTag("separator", JSeparator.class);
      registerTag("slider", JSlider.class);
      registerTag("spinner", JSpinner.class);
      registerTag("splitpane", JSplitPane.class);
      registerTag("tabbedpane", JTabbedPane.class);
      registerTag("table", JTable.class);
      registerTag("textarea", JTextArea.class);
      registerTag("textfield", JTextField.class);
      registerTag("togglebutton", JToggleButton.class);
      registerTag("toolbar", JToolBar.class);
      registerTag("tree", JTree.class);
   }

   /**
    * Tag names are matched without regard to case; a later registration replaces an earlier one.
    */
   public void registerTag(String name, Class type)
   {
      tags.put(name.toLowerCase(), type);
   }

   Class getTagClass(String name)
   {
      return tags.get(name.toLowerCase());
   }
}
