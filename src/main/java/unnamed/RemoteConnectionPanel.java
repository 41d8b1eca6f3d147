/*
 * Edits the host and port of a remote engine connection and turns the edited fields back into a
 * fresh connection object. The constructor copies the given connection into the fields and lays
 * them out with the grid constraints the base panel supplies; getConnection reads the fields again
 * and leaves the original connection as it was.
 */
package unnamed;

import com.talvitec.engine.connection.Connection;
import com.talvitec.engine.connection.RemoteConnection;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * Editor panel for a connection to an engine server at a host and port.
 */
final class RemoteConnectionPanel extends ConnectionPanel {
   private final JTextField hostField = new JTextField(20);
   private final JSpinner portField;

   public RemoteConnectionPanel(ConnectionsDialog editor, RemoteConnection connection) {
      super(editor, connection.getName());
      this.setBorder(new TitledBorder("Remote Server"));
      this.hostField.setText(connection.getServerHost());
      // The spinner keeps the port within 1 to 65535; a stored port outside that range makes the
      // SpinnerNumberModel constructor throw IllegalArgumentException.
      this.portField = new JSpinner(new SpinnerNumberModel(connection.getServerPort(), 1, 65535, 1));
      // Labels sit in column 0 with no extra width, fields in column 1 with weightx 1 so they take
      // up horizontal resizing; the port row keeps that weight from the host row.
      this.constraints.gridx = 0;
      this.constraints.gridy = 1;
      this.constraints.weightx = 0.0D;
      this.add(new JLabel("Host: "), this.constraints);
      this.constraints.gridx = 1;
      this.constraints.weightx = 1.0D;
      this.add(this.hostField, this.constraints);
      this.constraints.gridx = 0;
      this.constraints.gridy = 2;
      this.constraints.weightx = 0.0D;
      this.add(new JLabel("Port: "), this.constraints);
      this.constraints.gridx = 1;
      this.add(this.portField, this.constraints);
   }

   @Override
   public final Connection getConnection() {
      // The cast holds because a model built from int values hands back Integer values.
      return new RemoteConnection(this.nameField.getText(), this.hostField.getText(), (Integer) this.portField.getValue());
   }
}
