/*
 * Connection listener that acts only once the engine has connected, then hands the shared error
 * dialog's exception handler to the engine options' swingExceptionally hook; the other callbacks
 * do nothing.
 */
package unnamed;

import com.talvitec.engine.ConnectionListener;
import com.talvitec.engine.Engine;
import com.talvitec.gui.Main;

public final class EngineErrorListener implements ConnectionListener
{
    private final Engine engine;
    
    public EngineErrorListener(final Engine engine) {
        this.engine = engine;
    }
    
    public final void disconnected() {
    }
    
    public final void licenseConfirmed() {
    }
    
    public final void beforeConnected() {
    }
    
    public final void afterConnected() {
        this.engine.getOptions().swingExceptionally(Main.errorDialog::handleException);
    }
    
    public final void noLicenseException() {
    }
}
