/*
 * Action that asks for a directory and has the runner write the tab's covered entries into it as
 * test cases. The chooser starts at the document's file property, or at the application's current
 * directory when the document has no file.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Document;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

final class SaveTestCasesAction extends AbstractAction {
    private CoverageTab owner;

    SaveTestCasesAction(CoverageTab owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        CoverageTab tab = this.owner;
        Document doc = (Document)tab.systemHolder.get();
        File f;
        // Reads the document from systemHolder, which the tab fills from the registry's editor
        // document.
        if ((f = (File)doc.getPropertyValue("#file")) == null) {
            f = Main.getCurrentDir();
        }

        JFileChooser chooser = new JFileChooser(f.getAbsolutePath());
        // The test cases are written into the chosen directory.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setSelectedFile(f);
        chooser.setName("testcases");

        // start the chooser in the nearest directory that exists
        while(!f.exists()) {
            f = f.getParentFile();
        }

        chooser.setCurrentDirectory(f);
        File directory;
        // Cancelling saves nothing.
        if ((directory = chooser.showSaveDialog(tab) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null) != null) {
            // Writes every entry collected since the last reset, across all runs.
            this.owner.runner.writeTestCases(directory, this.owner.coveredEntries);
        }

    }
}
