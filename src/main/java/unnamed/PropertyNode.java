/*
 * Shows one query as a tree node with a ResultNode child for each result that has plots. It
 * listens to the query for new results and for property changes. dispose detaches both listeners,
 * removes the node from the tree and deselects every series in its results.
 */
package unnamed;

import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.core2.QueryResultListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

final class PropertyNode extends FormNode implements QueryResultListener {
	final Query query;
	private ArrayList resultNodes;
	JTextField formulaField;
	private final EventListener propertyListener;
	private PlotComposerFrame manager;

	public PropertyNode(PlotComposerFrame frame, Query query) {
		super();
		resultNodes = new ArrayList();
		formulaField = new JTextField(15);
		propertyListener = new PropertyListener(this);
		manager = frame;
		this.query = query;
		this.query.addQueryResultListener(this);
		this.query.addListener(propertyListener);
		addRow("Property:", formulaField);
		formulaField.setText(query.getFormula());
		formulaField.getDocument().addDocumentListener(this);
		setUserObject(formulaField.getText());
		List plots;
		// The node joins the root only if the query already has plots; otherwise resultsChanged
		// attaches it on the first non-empty result.
		if (!(plots = query.getResult().getPlots()).isEmpty()) {
			ResultNode rnode = new ResultNode(frame, query.getResult().getTimestamp());
			resultNodes.add(rnode);
			DataSet2D plot;
			for (Iterator iterator = plots.iterator(); iterator.hasNext(); rnode.addPlot(plot)) {
				plot = (DataSet2D)iterator.next();
			}

			if (rnode.getChildCount() > 0)
				add(rnode);
			frame.treeModel.insertNodeInto(this, frame.rootNode, frame.rootNode.getChildCount());
		}
		addFiller();
	}

	public final void resultsChanged(Query q, QueryResult r) {
		List plots;
		// Reads the query's current result rather than the r argument.
		if (!(plots = query.getResult().getPlots()).isEmpty()) {
			ResultNode rnode = new ResultNode(manager, query.getResult().getTimestamp());
			resultNodes.add(rnode);
			DataSet2D plot;
			for (Iterator iterator = plots.iterator(); iterator.hasNext(); rnode.addPlot(plot)) {
				plot = (DataSet2D)iterator.next();
			}

			// A node created before any plots existed is not in the tree yet, so it is attached
			// under the root first.
			if (getParent() == null)
				manager.treeModel.insertNodeInto(this, manager.rootNode, manager.rootNode.getChildCount());
			manager.treeModel.insertNodeInto(rnode, this, getChildCount());
			// reload rebuilds the whole tree view after the insert events.
			manager.treeModel.reload();
		}
	}

	public final void dispose() {
		query.removeQueryResultListener(this);
		query.removeListener(propertyListener);
		if (getParent() != null)
			manager.treeModel.removeNodeFromParent(this);
		ResultNode rn;
		// Deselecting takes each series out of the composite plot.
		for (Iterator iterator = resultNodes.iterator(); iterator.hasNext(); rn.deselectAll())
			rn = (ResultNode)iterator.next();

	}

	@Override
	public final void onDocumentChanged(DocumentEvent evt) {
		if (formulaField.getDocument().equals(evt.getDocument())) {
			setUserObject(formulaField.getText());
			manager.treeModel.nodeChanged(this);
		}
	}

}
