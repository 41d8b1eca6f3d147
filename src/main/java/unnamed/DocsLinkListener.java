/*
 * Opens a fixed documentation page in the browser through Main on every click on the component it
 * listens to.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DocsLinkListener extends MouseAdapter {
    DocsLinkListener() {}
    @Override
    public final void mouseClicked(MouseEvent e) {
        Main.openBrowser("https://docs.example/preview-build/");
    }
}
