/*
 * Double-clicking a trace row in the coverage list puts that trace's symbolic trace into the tab's
 * engineHolder; single clicks, header rows and named rows are ignored.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

final class TraceMouseAdapter extends MouseAdapter {
    private CoverageTab owner;

    TraceMouseAdapter(CoverageTab owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent evt) {
        JList src = (JList)evt.getComponent();
        // Uses the list's current selection rather than the point that was clicked.
        int idx = src.getSelectedIndex();
        int clickCount = evt.getClickCount();
        if (idx != -1) {
            if (clickCount == 2) {
                Object val = this.owner.traceModel.get(idx);
                if (val instanceof TraceItem) {
                    TraceItem t = (TraceItem)val;
                    this.owner.engineHolder.put(t.symbolicTrace);
                }
            }

        }
    }
}
