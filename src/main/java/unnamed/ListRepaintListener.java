/*
 * Refreshes an MscPanel whenever its list data changes: each of the three ListDataListener
 * callbacks calls refresh, which revalidates the panel and repaints its table and time header.
 */
package unnamed;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class ListRepaintListener implements ListDataListener {
    private MscPanel owner;

    ListRepaintListener(MscPanel panel) {
        owner = panel;
    }

    private void refresh() {
		owner.revalidate();
        // The table and time header are skipped while they are null.
        if (owner.mscTable != null) {
            owner.mscTable.repaint();
        }
        if (owner.timeHeader != null) {
            owner.timeHeader.repaint();
        }
	}

	@Override
    public final void contentsChanged(ListDataEvent event) {
		refresh();
	}

	@Override
    public final void intervalAdded(ListDataEvent event) {
		refresh();
	}

	@Override
    public final void intervalRemoved(ListDataEvent event) {
		refresh();
	}
}
