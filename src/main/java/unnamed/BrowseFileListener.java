/*
 * Opens a file chooser preset to the path in the panel's path field and, when the user approves a
 * file, writes that file's absolute path back into the field.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class BrowseFileListener implements ActionListener {

    private LocalConnectionPanel panel;

    BrowseFileListener(LocalConnectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        JFileChooser fileChooser = new JFileChooser();

        fileChooser.setSelectedFile(new File(panel.pathField.getText()));

        // The dialog is parented to the panel's owner; cancelling or an error leaves the field
        // text unchanged.
        int returnVal = fileChooser.showOpenDialog(panel.owner);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            panel.pathField.setText(fileChooser.getSelectedFile()
                                       .getAbsolutePath());
        }
    }

}
