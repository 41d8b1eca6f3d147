package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * SwiXML tag: a button whose drop-down menu picks one of several items; the button shows the
 * selected item and fires its action as usual.
 */
public final class DropDownButtonTag extends JButton {
   public static final class Item {
      public final String label;
      public final String value;
      public final boolean enabled;

      Item(String label, String value, boolean enabled) {
         this.label = label;
         this.value = value;
         this.enabled = enabled;
      }
   }

   public final List<Item> items = new ArrayList<>();
   public int selectedIndex = 0;

   public DropDownButtonTag() {
      // A right click or a press with the popup trigger opens the list of items.
      addMouseListener(new MouseAdapter() {
         @Override
         public void mousePressed(MouseEvent e) {
            // A left click is not handled here, so it fires the button's action as usual.
            if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3) {
               showItems();
            }
         }
      });
   }

   public final void clearItems() {
      items.clear();
      // The text keeps the last label until an item is added.
      selectedIndex = 0;
   }

   /**
    * The first item added also sets the button's text, since the selected index starts at 0.
    */
   public final void addItem(String label, String value, boolean enabled) {
      items.add(new Item(label, value, enabled));
      updateSelection();
   }

   public final void updateSelection() {
      // An index beyond the items leaves the text as it is.
      if (selectedIndex < items.size()) {
         setText(items.get(selectedIndex).label);
      }
   }

   private void showItems() {
      JPopupMenu menu = new JPopupMenu();
      for (int i = 0; i < items.size(); i++) {
         final int index = i;
         JMenuItem menuItem = new JMenuItem(items.get(i).label);
         // Disabled items are listed but cannot be chosen.
         menuItem.setEnabled(items.get(i).enabled);
         menuItem.addActionListener(e -> {
            selectedIndex = index;
            // Choosing an item changes the text only; it does not fire the action.
            updateSelection();
         });
         menu.add(menuItem);
      }
      // The menu opens just below the button.
      menu.show(this, 0, getHeight());
   }
}
