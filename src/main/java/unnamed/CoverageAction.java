/*
 * Opens a frame reporting location and edge coverage for the current trace. It adds one row per
 * process, taken from that process panel's canvas, and a final system row that merges them.
 */
package unnamed;

import com.talvitec.model.system.TalvitecSystem;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.AbstractAction;

final class CoverageAction extends AbstractAction {

		private VerificationTab tab;

		CoverageAction(VerificationTab tab) {
			this.tab = tab;
		}

		@Override
		public final void actionPerformed(ActionEvent evt) {
			// A system with no processes opens no frame at all.
			if (((TalvitecSystem) tab.systemProperty.get()).getNoOfProcesses() <= 0)
				return;
			// The trace size is halved, rounding up. For example, 5 entries give 3, and the frame
			// is then titled "2-step Coverage".
			int size = (tab.traceModel.getSize() + 1) / 2;
			TraceCoverageFrame cov = new TraceCoverageFrame(size-1+"-step Coverage");
			cov.setSize(400,600);
			ArrayList lvisited = new ArrayList();
			int lnoOfLocs = 0;
			ArrayList evisited = new ArrayList();
			int enoOfEdgs = 0;
			// Panels must line up by index with the system's processes, and each panel's canvas
			// must be a CoverageListener or the cast below fails.
			assert tab.processPanels.length == ((TalvitecSystem) tab.systemProperty.get()).getNoOfProcesses();
			for (int i = 0; i < ((TalvitecSystem) tab.systemProperty.get()).getNoOfProcesses(); ++i) {
				com.talvitec.model.system.Process proc = ((TalvitecSystem) tab.systemProperty.get()).getProcess(i);
				CoverageListener cl = (CoverageListener) tab.processPanels[i].canvas;
				ArrayList locVst = cl.getVisitedLocations();
				ArrayList edgeVst = cl.getVisitedEdges();
				int locs = cl.countLocations();
				int edgs = cl.countEdges();
				cov.addRow(proc.getName(),size,locVst,locs,edgeVst,edgs);
				lvisited.addAll(locVst);
				lnoOfLocs += locs;
				evisited.addAll(edgeVst);
				enoOfEdgs += edgs;
			}
			// The merged visited lists are sorted only after every process has been added, and the
			// system totals are plain sums of the per-process counts.
			Collections.sort(lvisited);
			Collections.sort(evisited);
			cov.addRow("system",size,lvisited,lnoOfLocs,evisited,enoOfEdgs);
			cov.validate();
			cov.setVisible(true);
		}

	}
