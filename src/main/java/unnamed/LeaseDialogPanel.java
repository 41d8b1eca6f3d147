package unnamed;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for a license key and the license-device binding period, in days.
 */
final class LeaseDialogPanel extends JPanel {
   final JTextField keyField = new JTextField(30);
   /**
    * Starts at 30 days.
    */
   final JTextField bindingField = new JTextField("30", 6);
   // the field that gets the focus when the dialog is shown
   JComponent focusTarget = keyField;

   LeaseDialogPanel() {
      // One column, with as many rows as components.
      setLayout(new GridLayout(0, 1));
      add(new JLabel("License key:"));
      add(keyField);
      add(new JLabel("License-device binding period (days):"));
      add(bindingField);
      // The listener gives the focus to focusTarget once the panel is shown in the dialog.
      addAncestorListener(new FocusOnAncestorListener(this));
   }

   static String getTitle() {
      return "License";
   }

   static String getSuccessMessage() {
      return "The license has been successfully installed.\nThank You!";
   }
}
