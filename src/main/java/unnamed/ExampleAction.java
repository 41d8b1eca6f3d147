/*
 * Menu action for one bundled example system. After the user agrees to discard unsaved changes, it
 * finds the example under the ExampleSystems resource folder and opens it in the main window.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.AbstractAction;

final class ExampleAction extends AbstractAction {
    private String exampleName;
    private ExampleLoader loader;
    ExampleAction(ExampleLoader loader, String label, String exampleName) {
        super(label);
        this.loader = loader;
        this.exampleName = exampleName;
    }
    @Override
    public final void actionPerformed(ActionEvent event) {

        try {
            if (loader.mainWindow.confirmDiscardChanges()) {
                // exampleName is the path relative to that folder, which may include subfolders.
                URL url = Thread.currentThread().getContextClassLoader().getResource("ExampleSystems/"+exampleName);
                loader.mainWindow.openUri(url.toURI(), true);
            }
        } catch (URISyntaxException | IOException e) {
            e.printStackTrace();
        }
    }
}
