/*
 * Opens the URL given at construction in the browser through Main whenever the component it
 * listens to is clicked.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

final class UrlLinkListener extends MouseInputAdapter {
    private String url;
    UrlLinkListener(String url) {
        this.url = url;
    }
    @Override
    public final void mouseClicked(MouseEvent e) {
        Main.openBrowser(url);
    }
}
