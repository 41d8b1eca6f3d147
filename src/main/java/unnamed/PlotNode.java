/*
 * Builds a tree node for one plotted data set, with a child SeriesNode for each titled series.
 * Untitled series are added to the preceding SeriesNode's merged list, so they show and toggle
 * together with it. The form offers an editable plot name and shows the data set's comments.
 */
package unnamed;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

final class PlotNode extends FormNode {
	DataSet2D dataSet;
	private JTextField titleField = new JTextField(15);
	private PlotComposerFrame manager;

	public PlotNode(PlotComposerFrame frame, DataSet2D dataset) {
		super();
		manager = frame;
		dataSet = dataset;
		SeriesNode snode = null;
		for (Iterator iterator = dataset.iterator(); iterator.hasNext();) {
			Data2D d2d;
			String text;
			if ((text = (d2d = (Data2D)iterator.next()).getTitle()) == null || text.length() <= 0) {
				// An untitled first series gets a node of its own, since nothing comes before it;
				// untitled series that follow then join it.
				if (snode == null) {
					snode = new SeriesNode(frame, d2d);
					add(snode);
				} else {
					// untitled series continue the previous titled one
					Data2D nextSeries = d2d;
					// The merged list is created only when the first extra series arrives.
					snode.merged = (snode.merged == null) ? new ArrayList() : snode.merged;
					snode.merged.add(nextSeries);
				}
			} else {
				snode = new SeriesNode(frame, d2d);
				add(snode);
			}
		}

		addRow("Plot:", titleField);
		formPanel.add(PlotPanel2.createCommentPanel(dataset.getComments()), PlotComposerFrame.fieldConstraints);
		titleField.setText(dataset.getTitle());
		titleField.getDocument().addDocumentListener(this);
		setUserObject(titleField.getText());
		addFiller();
	}

	@Override
	public final void onDocumentChanged(DocumentEvent evt) {
		// Edits change only the tree label; the data set's own title stays as it was.
		if (titleField.getDocument().equals(evt.getDocument())) {
			setUserObject(titleField.getText());
			manager.treeModel.nodeChanged(this);
		}
	}

}
