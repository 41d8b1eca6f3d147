/*
 * A menu of mutually exclusive radio items whose clicks all go to the subclass's actionPerformed.
 * The ButtonGroup allows only one item to be selected at a time.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

public abstract class RadioMenu extends JMenu implements ActionListener {
    public RadioMenu(String title, String[] items) {
        super(title);

        ButtonGroup buttonGroup = new ButtonGroup();
        // the first item starts out selected
        int i = 1;

        for (String item : items) {
            JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(item);
            buttonGroup.add(menuItem);
            this.add(menuItem);
            menuItem.addActionListener(this);
            // Works as a first-item flag: only the first item is pre-selected, and an empty array
            // leaves nothing selected.
            if (i != 0) {
                menuItem.setSelected(true);
                i = 0;
            }
        }

    }
}
