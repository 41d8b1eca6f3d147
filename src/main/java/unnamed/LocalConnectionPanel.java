/*
 * Panel for editing one local-executable connection: a name field from the base panel, plus a path
 * field and a browse button laid out on grid row 1. A bundled connection shows the same fields but
 * locks them and disables browsing and removal. getConnection turns the panel's current state back
 * into a new connection object.
 */
package unnamed;

import com.talvitec.engine.connection.BundledConnection;
import com.talvitec.engine.connection.Connection;
import com.talvitec.engine.connection.LocalConnection;
import com.talvitec.gui.Main;

import java.awt.GridBagConstraints;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

final class LocalConnectionPanel extends ConnectionPanel {
   final JTextField pathField = new JTextField(20);
   /**
    * Set only in the constructor; it switches getConnection to the bundled variant.
    */
   private boolean bundled = false;
   final ConnectionsDialog owner;

   public LocalConnectionPanel(ConnectionsDialog owner, LocalConnection connection) {
      super(owner, connection.getName());
      this.owner = owner;
      this.setBorder(new TitledBorder("Local Executable"));
      JLabel label = new JLabel("Location: ");
      // Shows the absolute path even when the connection holds a relative file.
      this.pathField.setText(connection.getServerBinary().getAbsolutePath());
      JButton browseButton;
      (browseButton = new JButton("Browse...")).addActionListener(new BrowseFileListener(this));
      // A bundled connection keeps its name and binary, so editing, browsing and removal are
      // switched off.
      if ((Object)connection instanceof BundledConnection) {
         this.nameField.setEditable(false);
         this.pathField.setEditable(false);
         browseButton.setEnabled(false);
         this.removeButton.setEnabled(false);
         this.bundled = true;
      }

      this.constraints.gridx = 0;
      this.constraints.gridy = 1;
      // Only the path field takes extra width through weightx 1.0.
      this.constraints.fill = GridBagConstraints.HORIZONTAL;
      this.constraints.weightx = 0.0D;
      this.add(label, this.constraints);
      this.constraints.gridx = 1;
      this.constraints.gridy = 1;
      this.constraints.fill = GridBagConstraints.HORIZONTAL;
      this.constraints.weightx = 1.0D;
      this.add(this.pathField, this.constraints);
      this.constraints.gridx = 2;
      this.constraints.gridy = 1;
      this.constraints.fill = GridBagConstraints.HORIZONTAL;
      this.constraints.weightx = 0.0D;
      this.add(browseButton, this.constraints);
   }

   @Override
   public final Connection getConnection() {
      // Returns a new object on each call; for a bundled panel the field texts are ignored and the
      // connection is built from Main.binaryResolution.
      return (Connection)(this.bundled ? new BundledConnection(Main.binaryResolution) : new LocalConnection(this.nameField.getText(), new File(this.pathField.getText())));
   }
}
