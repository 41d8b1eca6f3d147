/*
 * Edits a connection that runs a local executable. The superclass supplies the name field and the
 * shared grid constraints, and this panel adds a command label and text field in the row below.
 * getConnection builds the result from the two text fields as they currently read.
 */
package unnamed;

import com.talvitec.engine.connection.CommandConnection;
import com.talvitec.engine.connection.Connection;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

final class CommandConnectionPanel extends ConnectionPanel {
   private final JTextField commandField = new JTextField(20);

   public CommandConnectionPanel(ConnectionsDialog editor, CommandConnection connection) {
      super(editor, connection.getName());
      this.setBorder(new TitledBorder("Local Executable Command"));
      JLabel commandLabel = new JLabel("Command:");
      this.commandField.setText(connection.getCommand());
      // Row 1 sits below the name row placed by the superclass.
      this.constraints.gridx = 0;
      this.constraints.gridy = 1;
      this.constraints.fill = GridBagConstraints.HORIZONTAL;
      this.constraints.weightx = 0.0D;
      this.add(commandLabel, this.constraints);
      this.constraints.gridx = 1;
      this.constraints.gridy = 1;
      this.constraints.fill = GridBagConstraints.HORIZONTAL;
      this.constraints.weightx = 0.0D;
      // The command field spans two columns. gridwidth is put back to 1 afterwards because the
      // same constraints object is reused for any later add calls.
      this.constraints.gridwidth = 2;
      this.add(this.commandField, this.constraints);
      this.constraints.gridwidth = 1;
   }

   @Override
   public final Connection getConnection() {
      // A new connection is built on each call, so edits reach callers only through the returned
      // value. The connection given to the constructor is only read, never changed here.
      return new CommandConnection(this.nameField.getText(), this.commandField.getText());
   }
}
