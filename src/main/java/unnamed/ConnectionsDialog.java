/*
 * Modal dialog for editing the engine connection list, with one row panel per connection. The
 * constructor builds rows through rebuildList, and the Add buttons append rows whose names
 * uniqueName keeps distinct from the existing rows. connectionRows and connectionList hold the
 * same panels in the same order, and collectConnections reads the connections back from
 * connectionRows. Save hands that list to the owner, rewrites the stored preferences node with one
 * child per non-bundled connection, and closes. Because the dialog is modal and the constructor
 * ends by showing it, the constructor returns only after the dialog closes.
 */
package unnamed;

import com.talvitec.engine.connection.BundledConnection;
import com.talvitec.engine.connection.CommandConnection;
import com.talvitec.engine.connection.Connection;
import com.talvitec.engine.connection.LocalConnection;
import com.talvitec.engine.connection.RemoteConnection;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings("serial")
public final class ConnectionsDialog extends JDialog {

	/**
	 * Swing container that shows the row panels stacked vertically; rows must be added here and to
	 * connectionRows together.
	 */
	JPanel connectionList;
	private final SystemInspector owner;
	/**
	 * Raw list of row panels in display order; collectConnections casts every element to
	 * ConnectionPanel, so only row panels may go in.
	 */
	final ArrayList connectionRows = new ArrayList();

	public ConnectionsDialog(SystemInspector owner, List currentConnections) {
		super(owner, "Edit Engine Connections", true);
		this.owner = owner;
		this.getRootPane().getContentPane()
                .setLayout(new BorderLayout());
		connectionList = new JPanel();
		connectionList.setLayout(new BoxLayout(connectionList, BoxLayout.Y_AXIS));
		JScrollPane scrollPane = new JScrollPane(connectionList);
		scrollPane.getVerticalScrollBar().setUnitIncrement(8);
		this.getRootPane().getContentPane().add(scrollPane, BorderLayout.CENTER);
		// Needs connectionList to exist already; rebuildList also packs, and the constructor packs
		// again once the buttons are added.
		rebuildList(currentConnections);

		JPanel dialogButtonPanel = new JPanel();
		dialogButtonPanel.setLayout(new GridBagLayout());
		
		// This empty label has weight 1.0 and takes all spare width, so the buttons that follow
		// sit at the right edge.
		JLabel glue = new JLabel();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(8, 4, 8, 4);
		dialogButtonPanel.add(glue, gbc);

		JButton addLocalButton = new JButton("Add Local");
		addLocalButton.addActionListener(event -> {
				// Reuses the first row's path as server directory, falling back to "/" on an empty
				// list or when the first row is not a LocalConnectionPanel.
				File serverDir = null;
				if (!connectionRows.isEmpty() && connectionRows.get(0) instanceof LocalConnectionPanel) {
					LocalConnectionPanel panel = (LocalConnectionPanel) connectionRows.get(0);
					if (null != panel) {
						serverDir = new File(panel.pathField.getText());
					}
				}
				if (null == serverDir) {
					serverDir = new File("/");
				}
				LocalConnection connection;
				// uniqueName appends a number when needed, so with a "Local" row present the new
				// one is named "Local2".
				connection = new LocalConnection(uniqueName("Local"), serverDir);
				
				LocalConnectionPanel panel = new LocalConnectionPanel(ConnectionsDialog.this, connection);
				connectionRows.add(panel);
				connectionList.add(panel);
				// Only the list is revalidated; the dialog is not re-packed, so the scroll pane
				// absorbs the extra row.
				connectionList.revalidate();
			});
		// Buttons get weight 0 and keep their preferred width.
		gbc.weightx = 0.0;
		dialogButtonPanel.add(addLocalButton, gbc);

		JButton addRemoteButton = new JButton("Add Remote");
		addRemoteButton.addActionListener(event -> {
				// A new remote row starts at host localhost, port 2350.
				RemoteConnection connection = new RemoteConnection(uniqueName("Remote"), "localhost", 2350);
				RemoteConnectionPanel panel = new RemoteConnectionPanel(ConnectionsDialog.this, connection);
				connectionRows.add(panel);
				connectionList.add(panel);
				connectionList.revalidate();
			});
		dialogButtonPanel.add(addRemoteButton, gbc);

		JButton addCommandButton = new JButton("Add Command");
		addCommandButton.addActionListener(event -> {
				// The command defaults to the first row's path in double quotes, or empty when
				// there are no rows or the first row is not a LocalConnectionPanel.
				String connectSystemCommand = "";
				if (!connectionRows.isEmpty() && connectionRows.get(0) instanceof LocalConnectionPanel) {
					LocalConnectionPanel panel = (LocalConnectionPanel) connectionRows.get(0);
					if (null != panel) {
						connectSystemCommand = "\"" + panel.pathField.getText() + "\"";
					}
				}
				CommandConnectionPanel panel = new CommandConnectionPanel(ConnectionsDialog.this, new CommandConnection(uniqueName("Command"), connectSystemCommand));
				connectionRows.add(panel);
				connectionList.add(panel);
				connectionList.revalidate();
			});
		dialogButtonPanel.add(addCommandButton, gbc);
		
		JButton resetButton = new JButton("Reset");
		resetButton.addActionListener(event -> 
				rebuildList(FontScaler.defaultConnections()));
		dialogButtonPanel.add(resetButton, gbc);
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(event -> 
				closeDialog());
		dialogButtonPanel.add(cancelButton, gbc);

		JButton saveButton = new JButton("Save");
		saveButton.addActionListener(event -> {
				List connections = collectConnections();
				// The owner is updated before anything is written to preferences, so it keeps the
				// new list even if storing fails.
				owner.setupConnections(connections);
				Preferences newNode = Preferences.userRoot().node("/com/talvitec/gui/connections");
				try {
					// Removing and recreating the node drops entries for rows deleted in the
					// dialog; if removal fails, the trace is printed and new entries are written
					// into the existing node beside its old children.
					newNode.removeNode();
					newNode = Preferences.userRoot().node("/com/talvitec/gui/connections");
				} catch (BackingStoreException e) {
					e.printStackTrace();
				}
				for (Object element : connections) {
					final Connection connectionToSave = (Connection) element;
					if (connectionToSave instanceof BundledConnection) {
						// Bundled connections are never written to preferences.
						continue;
					}
					// Each connection gets a child node named after it, so two connections with
					// the same name would share one node, the later one's values overwriting the
					// earlier's.
					Preferences node = newNode.node(connectionToSave.getName());
					if (connectionToSave instanceof RemoteConnection) {
						RemoteConnection remoteConnection = (RemoteConnection) connectionToSave;
						node.put("type", "Remote");
						node.put("serverHost", remoteConnection.getServerHost());
						node.putInt("serverPort", remoteConnection.getServerPort());
					} else if (connectionToSave instanceof LocalConnection) {
						LocalConnection localConnection = (LocalConnection) connectionToSave;
						node.put("type", "Local");
						// The executable is stored as the path part of its file URI, which is
						// absolute and uses '/' separators.
						node.put("executable", localConnection.getServerBinary().toURI().getPath());
					} else if (connectionToSave instanceof CommandConnection) {
						CommandConnection commandConnection = (CommandConnection) connectionToSave;
						node.put("type", "Command");
						node.put("command", commandConnection.getCommand());
					} else {
						// Throwing here skips closeDialog, so the dialog stays open after the
						// owner has already been updated.
						throw new RuntimeException("Unsupported command type");
					}
				}
				try {
					// Flushes the rewritten node to the backing store; a failure only prints a
					// trace and the dialog still closes.
					newNode.sync();
				} catch (BackingStoreException e) {
					e.printStackTrace();
				}
				closeDialog();
			});
		gbc.insets = new Insets(4, 4, 4, 8);
		dialogButtonPanel.add(saveButton, gbc);

		this.getRootPane().getContentPane().add(dialogButtonPanel, BorderLayout.SOUTH);

		this.pack();
        this.setResizable(true);
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	/**
	 * Clears both the panel and the row list, then makes one row per connection by its runtime
	 * type; any other type throws, leaving the rows built so far, and pack then resizes the dialog
	 * to fit.
	 */
	private void rebuildList(List connections) {
		connectionList.removeAll();
		connectionRows.clear();
		Iterator i = connections.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			ConnectionPanel panel;
			if (o instanceof LocalConnection) {
				LocalConnection conn = (LocalConnection) o;
				panel = new LocalConnectionPanel(this, conn);
			} else if (o instanceof RemoteConnection) {
				RemoteConnection conn = (RemoteConnection) o;
				panel = new RemoteConnectionPanel(this, conn);
			} else if (o instanceof CommandConnection) {
				CommandConnection conn = (CommandConnection) o;
				panel = new CommandConnectionPanel(this, conn);
			} else {
				throw new RuntimeException("Unknown connection type");
			}
			connectionList.add(panel);
			connectionRows.add(panel);
		}
		pack();
	}
	
    private List collectConnections() {
		// Asks each row for its current connection, so the result follows row order and reflects
		// edits made in the rows.
		return (List)connectionRows.stream().map(row -> ((ConnectionPanel) row).getConnection()).collect(Collectors.toList());
	}
	
	/**
	 * Exact, case-sensitive match on each connection's name.
	 */
	private static boolean hasName(List<Connection> list, String name) {
		for (Connection connection : list) {
			if (connection.getName().equals(name)) {
				return true;
            }
        }
        return false;
    }

    /**
     * Returns the base name if it is free, otherwise the base with the smallest free number from 2
     * up; with "Remote" and "Remote2" taken it returns "Remote3".
     */
    private String uniqueName(String str) {
        List<Connection> connections = collectConnections();
        if (!hasName(connections, str)) {
            return str;
        }
        int i = 2;
        while (hasName(connections, str + i)) {
            i++;
        }
        return str + i;
    }

    private void closeDialog() {
        // Sends WINDOW_CLOSING instead of calling dispose, so closing takes the same path as the
        // window's close button, including window listeners and the default close operation.
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }
}
