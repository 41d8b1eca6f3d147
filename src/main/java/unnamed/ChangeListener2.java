/*
 * Callback interface with one no-argument method, fired after a change.
 */
package unnamed;

import java.util.EventListener;

public interface ChangeListener2 extends EventListener {
    void changed();
}
