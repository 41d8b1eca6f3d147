/*
 * Callbacks for changes to a trace; each receives the ChoiceModel concerned, for an addition,
 * removal, change, selection or clear.
 */
package unnamed;

import java.util.EventListener;

public interface TraceListener2 extends EventListener {
    public void traceAdded(ChoiceModel c);

    public void traceRemoved(ChoiceModel c);

    public void traceChanged(ChoiceModel c);

    public void traceSelected(ChoiceModel c);

    public void traceCleared(ChoiceModel c);
}
