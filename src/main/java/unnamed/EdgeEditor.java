/*
 * Modal dialog for editing an edge's text labels (select, guard, synchronisation, assignment,
 * probability, comments, test code) and its controllable flag. The base constructor builds the
 * layout from an XML description and fills the named component fields. This constructor then
 * configures those components and calls loadProperties to fill them from the element. On OK,
 * applyChanges trims each field and executes one array of property commands. Each label is placed
 * at an offset from a point that getElementX and getElementY derive from the edge's path. Edges
 * leaving a branch point show a probability field in place of the guard.
 */
package unnamed;

import com.talvitec.language.LanguageServer;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Editor dialog for a network edge.
 */
@ViewAnnotation(value = {"editorPanel", "tabs", "selectTextArea", "guardLabel", "guardScrollPane", "guardTextArea", "synchronizationLabel", "synchronizationScrollPane", "synchronizationTextArea", "assignmentTextArea", "probabilityLabel", "probabilityScrollPane", "probabilityTextArea", "controllable", "comments", "testtab", "testcode", "okTextButton", "cancelTextButton"})
public final class EdgeEditor extends EditorDialog {

	public EdgeEditor(final JFrame mainWindow, final Element element) {
		super(mainWindow, element, "Edit Edge", "xml/EdgeEditor.xml");
		
		Theme2.getCurrent();

		// Tab and Shift+Tab move focus out of these components instead of typing, and Ctrl+Tab is
		// rebound to insert a tab character.
		enableTabNavigation(selectTextArea);
		enableTabNavigation(guardTextArea);
		enableTabNavigation(synchronizationTextArea);
		enableTabNavigation(assignmentTextArea);
		enableTabNavigation(controllable);
		enableTabNavigation(probabilityTextArea);
		enableTabNavigation(comments);
		enableTabNavigation(testcode);

		// Autocompletion listeners are added only when an initialized language server instance
		// exists; the task strings match the property keys that loadProperties and applyChanges
		// use.
		LanguageServer.initializedInstance().ifPresent(server -> {
			addEditListeners(selectTextArea, "select");
			addEditListeners(guardTextArea, "guard");
			addEditListeners(synchronizationTextArea, "synchronisation");
			addEditListeners(assignmentTextArea, "assignment");
			addEditListeners(probabilityTextArea, "probability");
		});
		
		Font f = UIManager.getFont("TextField.font"); //$NON-NLS-1$
		selectTextArea.setFont(f);
		guardTextArea.setFont(f);
		synchronizationTextArea.setFont(f);
		assignmentTextArea.setFont(f);
		probabilityTextArea.setText(getProperty("probability"));
		probabilityTextArea.setFont(f);
		comments.setFont(f);
		testcode.setFont(f);

		// When the edge's source is a branch point, the guard controls are hidden and the
		// probability controls are shown.
		if (((Edge)element).getSource() instanceof BranchPoint) {
			guardLabel.setVisible(false);
			guardScrollPane.setVisible(false);
			guardTextArea.setVisible(false);
			probabilityLabel.setVisible(true);
			probabilityScrollPane.setVisible(true);
			probabilityTextArea.setVisible(true);
		}
		
		// Runs after the components are configured; for branch-point edges it sets the probability
		// text again.
		loadProperties();		
		
		// Packs after the visibility changes so the dialog size fits the controls that are shown.
		pack();

		setLocationRelativeTo(mainWindow);	
	}

	// Component fields have no initializers because the base constructor fills them before this
	// class's field initializers run; an initializer here would overwrite the injected component.
	private JTextArea selectTextArea;
	private JTextArea guardTextArea;
	private JLabel guardLabel;
	private JScrollPane guardScrollPane;	
	private JTextArea synchronizationTextArea;
	private JLabel synchronizationLabel;
	private JScrollPane synchronizationScrollPane;
	private JTextArea assignmentTextArea;
	private JTextArea comments;
	private JTextArea testcode;
	private JPanel testtab;
	private JTabbedPane tabs;
	private JCheckBox controllable;
	private JTextArea probabilityTextArea;
	private JLabel probabilityLabel;
	private JScrollPane probabilityScrollPane;

	/**
	 * Label position computed by {@link #getElementX()}.
	 */
	private int labelX = 0, labelY = 0;
	// True between a getElementX call and the following getElementY call, so getElementY can reuse
	// the computed label position instead of walking the path again.
	private boolean positionValid = false;

	// Walks the edge as a polyline from the source through each nail to the target, judges every
	// segment by its end points, stores labelY and sets positionValid. Example: with source (0,0),
	// one nail (30,10) and target (130,10), the first segment is not long; the second spans 100 >
	// 60 horizontally, so the label goes to (30+18, 10) = (48, 10).
	@Override
	protected final int getElementX() {
		Edge edge = (Edge)element;
		boolean firstIsLong = false, secondIsLong = false;
		int firstStartX = 0, firstStartY = 0, secondStartX = 0, secondStartY = 0;
		int firstEndX = 0, firstEndY = 0, secondEndX = 0, secondEndY = 0;
		int maxLen = 0, maxLenStartX = 0, maxLenStartY = 0, maxLenEndX = 0, maxLenEndY = 0;

		// Find the first long horizontal segment, the first long vertical
		// segment and the longest segment.
 		Node to;
		// The first point after the source is the first nail, or the target when the edge has no
		// nails.
		Node from = edge.getSource();
		if ((to = edge.getNails()) == null) to = edge.getTarget();
		
		// All candidate segments start as the single point at the source, so the fallback branches
		// still have coordinates when no segment qualifies.
		int len, x1, y1, x2 = firstStartX = x1 = secondStartX = from.getX();
		int y2 = firstStartY = y1 = secondStartY = from.getY();
		firstEndX = secondEndX = maxLenStartX = maxLenEndX = from.getX();
		firstEndY = secondEndY = maxLenStartY = maxLenEndY = from.getY();
		// Each pass advances to the next point; after the last nail, when getNext yields null, the
		// target becomes the next point, and the loop stops once the target has been processed.
		do {
			from = to;
			x1 = x2; x2 = from.getX();
			y1 = y2; y2 = from.getY();
			// Squared length avoids a square root and is only compared against maxLen.
			len = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
			// A segment counts as long horizontally when its x span exceeds 60, and as long
			// vertically when its y span exceeds 40; only the first segment of each kind is kept.
			if ((Math.abs(x2 - x1) > 60) && !firstIsLong) {
				firstIsLong = true;
				firstStartX = x1; firstStartY = y1;
				firstEndX = x2; firstEndY = y2;
			}
			if ((Math.abs(y2 - y1) > 40) && !secondIsLong) {
				secondIsLong = true;
				secondStartX = x1; secondStartY = y1;
				secondEndX = x2; secondEndY = y2;
			}
			// The strict comparison keeps the earliest of equally long segments, and zero-length
			// segments are never recorded, so a path of coincident points places the label at the
			// source plus (12, 12).
			if (len > maxLen) {
				maxLen = len;
				maxLenStartX = x1; maxLenStartY = y1;
				maxLenEndX = x2; maxLenEndY = y2;
			}
		} while (from != edge.getTarget() && 
				 ((to = from.getNext()) != null || (to = edge.getTarget()) != null));

		// Preference order: first the long horizontal segment (18 right of its left end, at mid
		// height), then the long vertical segment (its midpoint), then the longest segment (12
		// right of its left end, 12 below mid height).
		if (firstIsLong) {
			labelX = Math.min(firstStartX, firstEndX) + 18;
			labelY = (firstStartY + firstEndY) / 2;
		} else if (secondIsLong) {
			labelX = (secondStartX + secondEndX) / 2;
			labelY = (secondStartY + secondEndY) / 2;
		} else {
			labelX = Math.min(maxLenStartX, maxLenEndX) + 12;
			labelY = (maxLenStartY + maxLenEndY) / 2 + 12;
		}
		
		positionValid = true;
		return labelX;
	}
	
	// Uses the position cached by the preceding getElementX call and then clears the flag. As a
	// result, each X/Y pair requested by createPositionedCommand reflects the edge's current path.
	@Override
	protected final int getElementY() {
		if (!positionValid) getElementX();
		positionValid = false;
		return labelY;
	}

	@Override
	public final void loadProperties() {
		selectTextArea.setText(getProperty("select"));
		guardTextArea.setText(getProperty("guard"));
		synchronizationTextArea.setText(getProperty("synchronisation"));
		assignmentTextArea.setText(getProperty("assignment"));
		// The check box reads an element flag, not a text property.
		controllable.setSelected(element.hasFlag("controllable"));
		comments.setText(getProperty("comments"));
		testcode.setText(getProperty("testcode"));
		if (((Edge)element).getSource() instanceof BranchPoint) {
			probabilityTextArea.setText(getProperty("probability"));
		}
	}

	// Empty trimmed text becomes null inside createPositionedCommand, and each such call
	// recomputes the base point from the current path.
	@Override
	public final void applyChanges() {
		// The first branch applies when this JVM system property is set; it writes the
		// controllable flag and writes no probability.
		if (System.getProperty("talvitec.tiga") != null) {
			element.getTemplate().getCommandManager().execute(new Command[] {
				createPositionedCommand("select", selectTextArea.getText().trim(),
					0, -3 * CommonConstants.LEVEL),
				createPositionedCommand("guard", guardTextArea.getText().trim(), 
					0, -2 * CommonConstants.LEVEL),
				createPositionedCommand("synchronisation", synchronizationTextArea.getText().trim(),
					0, -CommonConstants.LEVEL),
				createPositionedCommand("assignment", assignmentTextArea.getText().trim(),
					0, 0),
				createPositionedCommand("comments", comments.getText().trim(),
					0, (int)Math.floor(1.5 * CommonConstants.LEVEL)),
				createSetPropertyCommand("testcode", testcode.getText().trim()),
				createSetPropertyCommand("controllable", controllable.isSelected())
			});
		} else if (((Edge)element).getSource() instanceof BranchPoint) {
			// For branch-point edges, select sits at -2 LEVEL, synchronisation at -LEVEL, guard
			// and assignment at the base point, probability at +LEVEL and comments at floor(2.5
			// LEVEL); controllable is not written.
			element.getTemplate().getCommandManager().execute(new Command[] {
				createPositionedCommand("select", selectTextArea.getText().trim(),
					0, -2 * CommonConstants.LEVEL),
				createPositionedCommand("guard", guardTextArea.getText().trim(), 0, 0),
				createPositionedCommand("synchronisation", synchronizationTextArea.getText().trim(),
					0, -CommonConstants.LEVEL),
				createPositionedCommand("assignment", assignmentTextArea.getText().trim(), 0, 0),
				createPositionedCommand("probability", probabilityTextArea.getText().trim(),
					0, CommonConstants.LEVEL),
				createPositionedCommand("comments", comments.getText().trim(),
					0, (int)Math.floor(2.5 * CommonConstants.LEVEL)),
				createSetPropertyCommand("testcode", testcode.getText().trim())
			});				
		} else {
			// For ordinary edges, select, guard and synchronisation stack at -3, -2 and -1 LEVEL,
			// assignment and probability sit at the base point, and comments at floor(1.5 LEVEL).
			element.getTemplate().getCommandManager().execute(new Command[] {
				createPositionedCommand("select", selectTextArea.getText().trim(),
					0, -3 * CommonConstants.LEVEL),
				createPositionedCommand("guard", guardTextArea.getText().trim(), 
					0, -2 * CommonConstants.LEVEL),
				createPositionedCommand("synchronisation", synchronizationTextArea.getText().trim(),
					0, -CommonConstants.LEVEL),
				createPositionedCommand("assignment", assignmentTextArea.getText().trim(), 0, 0),
				createPositionedCommand("probability", probabilityTextArea.getText().trim(), 0, 0),
				createSetPropertyCommand("controllable", controllable.isSelected()),
				createPositionedCommand("comments", comments.getText().trim(),
					0, (int)Math.floor(1.5 * CommonConstants.LEVEL)),
				createSetPropertyCommand("testcode", testcode.getText().trim())
			});
		}
	}
	
}
