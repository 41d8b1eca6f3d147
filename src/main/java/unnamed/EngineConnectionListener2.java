/*
 * Connection listener that makes its EngineAction recompute its enabled state after a disconnect,
 * a license confirmation or a license failure; both connect callbacks do nothing.
 */
package unnamed;

import com.talvitec.engine.ConnectionListener;

final class EngineConnectionListener2 implements ConnectionListener {
    private EngineAction action;

    EngineConnectionListener2(EngineAction action) {
        this.action = action;
    }

    public final void beforeConnected() {
    }

    public final void afterConnected() {
    }

    public final void disconnected() {
        this.action.updateEnabled();
    }

    public final void licenseConfirmed() {
        this.action.updateEnabled();
    }

    public final void noLicenseException() {
        this.action.updateEnabled();
    }
}
