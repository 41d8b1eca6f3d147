package unnamed;

import com.talvitec.engine.connection.Connection;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One row of the connections dialog: the name row with its remove button; subclasses add their
 * own fields from grid row 1 on.
 */
abstract class ConnectionPanel extends JPanel {
   final JTextField nameField = new JTextField(20);
   final JButton removeButton = new JButton("Remove");
   // Shared by the subclasses, which change it for each component they add.
   final GridBagConstraints constraints = new GridBagConstraints();

   /**
    * Row 0 holds the name label, field and remove button; subclasses start at row 1.
    */
   ConnectionPanel(ConnectionsDialog editor, String name) {
      this.setLayout(new GridBagLayout());
      this.nameField.setText(name);
      // The row leaves both the dialog's row list and the visible list; the list is laid out and
      // painted again afterwards.
      this.removeButton.addActionListener(event -> {
         editor.connectionRows.remove(this);
         editor.connectionList.remove(this);
         editor.connectionList.revalidate();
         editor.connectionList.repaint();
      });
      this.constraints.insets = new Insets(2, 4, 2, 4);
      this.constraints.gridx = 0;
      this.constraints.gridy = 0;
      this.constraints.fill = GridBagConstraints.HORIZONTAL;
      this.add(new JLabel("Name: "), this.constraints);
      this.constraints.gridx = 1;
      // Only the name field takes the extra width.
      this.constraints.weightx = 1.0D;
      this.add(this.nameField, this.constraints);
      this.constraints.gridx = 2;
      // Reset because the constraints are shared with the subclasses.
      this.constraints.weightx = 0.0D;
      this.add(this.removeButton, this.constraints);
   }

   public abstract Connection getConnection();
}
