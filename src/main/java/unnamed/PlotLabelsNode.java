/*
 * Holds the editable plot title and axis labels in a tree form node and pushes each edit to the
 * composer frame's plot view, its tree and its window title. The constructor also creates the
 * frame's empty composite data set and its plot panel. It must therefore run before anything uses
 * frame.compositeData or frame.plotView.
 */
package unnamed;

import com.talvitec.model.core2.DataSet2D;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

final class PlotLabelsNode extends FormNode {
	private JTextField titleField;
	private JTextField xLabelField;
	private JTextField yLabelField;
	private PlotComposerFrame manager;

	public PlotLabelsNode(PlotComposerFrame frame, String title, String xAxis, String yAxis) {
		super();
		titleField = new JTextField(10);
		xLabelField = new JTextField(10);
		yLabelField = new JTextField(10);
		manager = frame;
		titleField.setText(title);
		titleField.getDocument().addDocumentListener(this);
		xLabelField.setText(xAxis);
		xLabelField.getDocument().addDocumentListener(this);
		yLabelField.setText(yAxis);
		yLabelField.getDocument().addDocumentListener(this);
		addRow("Title:", titleField);
		addRow("X-axis label:", xLabelField);
		addRow("Y-axis label:", yLabelField);
		// The tree shows the title text as this node's label.
		setUserObject(titleField.getText());
		frame.compositeData = new DataSet2D(title, xAxis, yAxis);
		frame.plotView = FontScaler.createPlotPanel(frame, frame.compositeData);
		addFiller();
	}

	/**
	 * Copies the title into the field and the node label, then calls nodeChanged so the tree
	 * repaints the label, and passes it to the plot view and the frame title.
	 */
	public final void setTitle(String title) {
		titleField.setText(title);
		setUserObject(title);
		manager.treeModel.nodeChanged(this);
		manager.plotView.setTitle2(title);
		manager.setTitle(title);
	}

	public final void setXLabel(String label) {
		xLabelField.setText(label);
		manager.plotView.setXLabel(label);
	}

	public final void setYLabel(String label) {
		yLabelField.setText(label);
		manager.plotView.setYLabel(label);
	}

	@Override
	public final void onDocumentChanged(DocumentEvent evt) {
		Document doc = evt.getDocument();
		// Comparing documents tells which of the three fields changed; only a title edit also
		// relabels the tree node and the frame.
		if (titleField.getDocument().equals(doc)) {
			setUserObject(titleField.getText());
			manager.treeModel.nodeChanged(this);
			manager.plotView.setTitle2(titleField.getText());
			manager.setTitle(titleField.getText());
		} else if (xLabelField.getDocument().equals(doc))
			manager.plotView.setXLabel(xLabelField.getText());
		else if (yLabelField.getDocument().equals(doc))
			manager.plotView.setYLabel(yLabelField.getText());
	}
}
