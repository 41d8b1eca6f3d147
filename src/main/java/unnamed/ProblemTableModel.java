/*
 * Table model for the problems list. setProblems replaces every row, turning each Problem into a
 * ProblemEntry by resolving its XPath against the document, and then fires a full data change.
 * Both columns return the same ProblemEntry, leaving a renderer to choose the position or the
 * message.
 */
package unnamed;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.io2.Problem;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

final class ProblemTableModel extends AbstractTableModel {
	private static final String[] columnNames;

	static {
		// Column headers are read from EditorTab's bundle when the class is initialised.
		columnNames = new String[]{EditorTab.bundle.getString("ptet_position"), EditorTab.bundle.getString("ptet_description")};
	}

	ProblemEntry[] rows = new ProblemEntry[0];

	public ProblemTableModel() {
	}

	public final void setProblems(ArrayList problems, Document document) {
		this.rows = new ProblemEntry[problems.size()];
		int row = 0;
		Iterator iterator = problems.iterator();

		Element element;
		while(iterator.hasNext()) {
			Problem problem = (Problem)iterator.next();
			// An XPath that resolves to no element is kept as raw text in the position column.
			// Only the exact type "warning" counts as a warning; any other type is treated as an
			// error.
			if ((element = document.resolveXPath(problem.getXPath())) != null) {
				this.rows[row++] = new ProblemEntry(element, problem.getMessage(), problem.getType().equals("warning"));
			} else {
				this.rows[row++] = new ProblemEntry(problem.getXPath(), problem.getMessage(), problem.getType().equals("warning"));
			}
		}

		this.fireTableDataChanged();
	}

	@Override
	public final int getColumnCount() {
		return 2;
	}

	@Override
	public final int getRowCount() {
		return this.rows.length;
	}

	@Override
	public final Object getValueAt(int row, int column) {
		// The column is ignored, and the whole entry is returned for every cell in the row.
		return this.rows[row];
	}

	@Override
	public final String getColumnName(int column) {
		return columnNames[column];
	}
}
