/*
 * Hands out an engine that mirrors the inspector's current connection, holding it only weakly so
 * it can be garbage collected when unused and rebuilt on the next call. A cached engine is reused
 * only while its connection name still matches the inspector's.
 */
package unnamed;

import com.talvitec.engine.Engine;
import com.talvitec.engine.connection.Connection;

import java.lang.ref.WeakReference;
import java.util.Collections;

public final class EngineProvider
{
    private WeakReference cachedEngine;
    private final SystemInspector context;
    
    public EngineProvider(final SystemInspector context) {
        this.cachedEngine = new WeakReference<Engine>(null);
        this.context = context;
    }
    
    /**
     * Synchronized so two callers arriving together cannot both build and cache a new engine.
     */
    public final synchronized Engine getEngine() {
        final Engine engine = (Engine)this.cachedEngine.get();
        if (engine != null && engine.getConnection().getName().equals(this.context.engine.getConnection().getName())) {
            return engine;
        }
        final Connection connection = this.context.engine.getConnection();
        final Engine engine2 = new Engine();
        engine2.addConnectionListener(new EngineErrorListener(engine2));
        engine2.resetConnections(Collections.singletonList(connection.clone()));
        engine2.setConnectionMode(connection.getName());
        this.cachedEngine = new WeakReference(engine2);
        return engine2;
    }
}
