/*
 * Callback interface fired when the set of plots changes.
 */
package unnamed;

import java.util.EventListener;

public interface PlotListener extends EventListener {
   void plotsChanged();
}
