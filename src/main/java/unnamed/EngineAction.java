/*
 * Swing action base whose visible enabled state combines the requested flag with the attached
 * engine's license state. A connection listener recomputes that state when the engine disconnects
 * or reports a license result.
 */
package unnamed;

import com.talvitec.engine.EngineInterface;

import javax.swing.AbstractAction;

public abstract class EngineAction extends AbstractAction {
    private EngineInterface engine;
    private final EngineConnectionListener2 connectionListener = new EngineConnectionListener2(this);
    private boolean enabledFlag;

    /**
     * Moves the listener from the previous engine to the new one, so only the current engine
     * notifies this action, and then recomputes the enabled state.
     */
    public final void setEngine(EngineInterface center) {
        if (this.engine != null) {
            this.engine.removeConnectionListener(this.connectionListener);
        }

        this.engine = center;
        if (center != null) {
            center.addConnectionListener(this.connectionListener);
        }

        this.updateEnabled();
    }

    public EngineAction() {
        this.engine = null;
        this.enabledFlag = true;
    }

    @Override
    public void setEnabled(boolean b) {
        // Stores the request; the action also needs a licensed engine before it shows as enabled.
        this.enabledFlag = b;
        this.updateEnabled();
    }

    // enabled only while requested and the engine is licensed
    final void updateEnabled() {
        super.setEnabled(this.enabledFlag && this.engine.getIsLicensed());
    }
}
