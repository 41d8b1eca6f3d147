/*
 * Floating dialog that borrows a find/replace panel from elsewhere. show() adopts a parentless
 * panel, hides its close button and makes the dialog visible. release() hands the panel back by
 * removing and closing it, restoring its close button and hiding the dialog. The panel field
 * doubles as the showing state, so isShowing() is true only between show() and release().
 */
package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.WindowFocusListener;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;

@ViewAnnotation(value = {})
public final class FindDialog
extends JDialog {
    FindReplacePanel findPanel;
    Runnable onClose;
    // Fired, it releases the panel and then runs the close callback.
    public AbstractAction releaseAction = new ReleaseFindAction(this);
    private WindowFocusListener windowFocusListener = new FindWindowFocusListener(this);
    // Registered with the keyboard focus manager only while the dialog window has focus, through
    // the window focus listener.
    KeyEventDispatcher keyDispatcher = new FindKeyDispatcher(this);

    public FindDialog(JFrame jFrame, FindReplacePanel findReplacePanel, Runnable runnable) {
        super(jFrame);
        new SwixmlEngine(this).insertSwixml("xml/FindPopup.xml", this);
        this.addWindowFocusListener(this.windowFocusListener);
        this.addWindowListener(new FindWindowCloseListener(this, findReplacePanel));
        // show() runs last because it sets the panel and callback fields that release and the
        // listeners read.
        this.show(findReplacePanel, runnable);
    }

    public final void show(FindReplacePanel findReplacePanel, Runnable runnable) {
        // A panel that is still attached elsewhere is rejected rather than pulled out of its
        // current container.
        if (findReplacePanel.getParent() != null) {
            throw new IllegalArgumentException("Passed in FindDialog already has a parent");
        }
        this.findPanel = findReplacePanel;
        this.onClose = runnable;
        findReplacePanel.setCloseButtonVisible(false);
        this.add(findReplacePanel, "Center");
        this.setVisible(true);
    }

    public final void release() {
        this.remove(this.findPanel);
        this.findPanel.close();
        this.findPanel.setCloseButtonVisible(true);
        this.findPanel = null;
        this.setVisible(false);
    }

    // Reports whether a panel is held, not whether the window is on screen.
    @Override
    public final boolean isShowing() {
        return this.findPanel != null;
    }
}
