/*
 * Groups the plots of one query result under a node labelled with the result's timestamp text,
 * which can be edited in its form. deselectAll clears every series of every child plot. It casts
 * each child to PlotNode and each grandchild to SeriesNode.
 */
package unnamed;

import com.talvitec.model.core2.DataSet2D;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

final class ResultNode extends FormNode {
	private JTextField titleField;
	private PlotComposerFrame manager;

	/**
	 * Each plot becomes a PlotNode child, which builds its own series nodes.
	 */
	public final void addPlot(DataSet2D plot) { add(new PlotNode(manager, plot)); }

	public ResultNode(PlotComposerFrame frame, String text) {
		super();
		titleField = new JTextField(15);
		manager = frame;
		addRow("Experiment result:", titleField);
		titleField.setText(text);
		titleField.getDocument().addDocumentListener(this);
		setUserObject(titleField.getText());
		addFiller();
	}

	@Override
	public final void onDocumentChanged(DocumentEvent evt) {
		if (titleField.getDocument().equals(evt.getDocument())) {
			setUserObject(titleField.getText());
			manager.treeModel.nodeChanged(this);
		}
	}

	public final void deselectAll() {
		for (int i = 0; i < getChildCount(); i++) {
			PlotNode pn = (PlotNode)getChildAt(i);
			for (int j = 0; j < pn.getChildCount(); j++) {
				SeriesNode sn = (SeriesNode)pn.getChildAt(j);
				sn.deselect();
			}
		}
	}
}
