/*
 * Makes hyperlinks in an editor pane act as links. Activating one opens its URL in the browser,
 * and the pointer turns into a hand while it is over a link.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.Cursor;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public final class HyperlinkCursorListener implements HyperlinkListener
{
    private Cursor handCursor;
    private Cursor savedCursor;
    private JEditorPane editorPane;
    public HyperlinkCursorListener(JEditorPane editorPane) {
        this.editorPane = editorPane;
        handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        savedCursor = Cursor.getDefaultCursor();
    }
    @Override
    public final void hyperlinkUpdate(HyperlinkEvent e) {
        HyperlinkEvent.EventType eventType;
        if ((eventType = e.getEventType()) == HyperlinkEvent.EventType.ACTIVATED) {
            Main.openBrowser(e.getURL().toString());
        } else if (eventType == HyperlinkEvent.EventType.ENTERED) {
            // The cursor in use on entry is saved so that exit can restore it; before any entry,
            // exit restores the default cursor.
            savedCursor = editorPane.getCursor();
            editorPane.setCursor(handCursor);
        } else if (eventType == HyperlinkEvent.EventType.EXITED) {
            editorPane.setCursor(savedCursor);
        }
    }
}
