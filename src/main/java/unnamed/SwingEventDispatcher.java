/*
 * Adapts the engine's EventDispatcher interface to the Swing event thread through SwingUtilities,
 * as one shared instance, since the constructor is private.
 */
package unnamed;

import com.talvitec.engine.EventDispatcher;

import javax.swing.SwingUtilities;

public final class SwingEventDispatcher implements EventDispatcher {
    public static SwingEventDispatcher INSTANCE = new SwingEventDispatcher();

    private SwingEventDispatcher() {
    }

    public final void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    public final boolean isEventDispatchThread() {
        return SwingUtilities.isEventDispatchThread();
    }
}
