/*
 * Hyperlink listener for an editor pane: activating a link opens it through Theme2.openBrowser,
 * and the pane shows a hand cursor while the pointer is over a link.
 */
package unnamed;

import java.awt.Cursor;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public final class HyperlinkHandler implements HyperlinkListener {
    private Cursor previousCursor;
    private Cursor handCursor;
    private JEditorPane pane;

    public HyperlinkHandler(JEditorPane pane) {
        this.pane = pane;
        this.previousCursor = Cursor.getDefaultCursor();
        this.handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    @Override
    public final void hyperlinkUpdate(HyperlinkEvent evt) {
        HyperlinkEvent.EventType eventType;
        if ((eventType = evt.getEventType()) == HyperlinkEvent.EventType.ACTIVATED) {
            Theme2.openBrowser(evt.getURL());
        } else if (eventType == HyperlinkEvent.EventType.ENTERED) {
            // Saves the cursor in use on entry, so EXITED restores that cursor rather than the
            // default one.
            this.previousCursor = this.pane.getCursor();
            this.pane.setCursor(this.handCursor);
        } else if (eventType == HyperlinkEvent.EventType.EXITED) {
            this.pane.setCursor(this.previousCursor);
        }

    }
}
