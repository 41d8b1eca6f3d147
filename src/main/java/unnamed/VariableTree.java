/*
 * Swing tree of a system's variables and clocks. They are grouped under process nodes or a Globals
 * section, and symbolic views add a Constraints section. showSystem and showSystemVariables
 * rebuild the structure and map each visible value index to its node in variableNodes.
 * showSymbolicState and showConcreteState then write values through that map and mark changed
 * nodes and their ancestors. Expansion state survives rebuilds as name paths captured by clear.
 * The plot model passed to showSystem is read by the popup listener.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.symbolic.SymbolicState;

import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class VariableTree extends JTree {

	static final Icon timedAutoIcon = IconLoader.createSizedImageIconFromResource("timedauto.svg", Math.round(16 * Main.mainOptions.fontScale),
			Math.round(16 * Main.mainOptions.fontScale));
	private final NamedTreeNode root = new NamedTreeNode("Root", NodeType.Section);
	private final DefaultTreeModel treeModel = new DefaultTreeModel(root);
	private final NamedTreeNode globalsNode = new NamedTreeNode("Globals", NodeType.Section);
	private final NamedTreeNode constraintsNode = new NamedTreeNode("Constraints", NodeType.Section);
	private final HashSet processNames = new HashSet();
	private ArrayList expandedPaths = null;
	private final TreePath constraintsPath = new TreePath(new TreeNode[] { root, constraintsNode });
	private boolean constraintsExpanded = true;
	PlotModel plotModel;
	private HashMap variableNodes = new HashMap();
	private MouseAdapter mouseListener = new TreePopupListener(this);

	/**
	 * Returns full names for all leaves under argNode, given its parent's prefix. Parts starting
	 * with '[' are appended directly, other parts are joined with a dot, and an empty or Globals
	 * prefix is dropped. Example: prefix "P" and inner node "a" with leaf "[0]" gives newPath
	 * "P.a" and then "P.a[0]".
	 */
	final Set collectNames(String path, NamedTreeNode argNode) {
		final Set set = new HashSet();
		if (argNode.isLeaf()) {
			if (argNode.name.charAt(0) == '[') {
				set.add(path + argNode.name);
			} else if (path.equals("Globals")) {
				set.add(argNode.name);
			} else {
				set.add(path + "." + argNode.name);
			}
		} else {
			final Enumeration children = argNode.children();
			while (children.hasMoreElements()) {
				String newPath;
				if (path.isEmpty() || path.equals("Globals")) {
					newPath = argNode.name;
				} else if (argNode.name.charAt(0) == '[') {
					newPath = path + argNode.name;
				} else {
					newPath = path + "." + argNode.name;
				}
				NamedTreeNode node = (NamedTreeNode) children.nextElement();
				set.addAll(collectNames(newPath, node));
			}
		}
		return set;
	}

	/**
	 * Prefixes ancestor names until Root or Globals is reached, so globals carry no section
	 * prefix. The dot is left out only when the path built so far starts with '['. Example: "[2]"
	 * under "x" under "P" becomes "x[2]" and then "P.x[2]".
	 */
	static String pathName(NamedTreeNode argNode) {
		String path = argNode.getName();
		NamedTreeNode node = (NamedTreeNode) argNode.getParent();
		while (node != null && !node.name.equals("Root") && !node.name.equals("Globals")) {
			if (path.charAt(0) == '[') {
				path = node.name + path;
			} else {
				path = node.name + "." + path;
			}
			node = (NamedTreeNode) node.getParent();
		}
		return path;
	}

	/** Creates a new instance of VariableTree */
	public VariableTree() {
		super();
		setFont(UIManager.getFont("TextField.font"));
		setModel(treeModel);
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		setRootVisible(false);
		setShowsRootHandles(true);

		TreeNodeRenderer cellRenderer = new TreeNodeRenderer();
		setCellRenderer(cellRenderer);
		// A renderer that has not been laid out has height 0, and a row height of 0 or less makes
		// JTree ask the renderer for each row's height.
		setRowHeight(cellRenderer.getHeight());

		addMouseListener(mouseListener);
	}

	/**
	 * Saved paths are name arrays because the nodes are recreated on each rebuild; any name chain
	 * that is no longer found is skipped.
	 */
	private void expandPaths(ArrayList paths) {

		for (Object o : paths) {
			NamedTreeNode node = root.findByPath((String[]) o);
			if (node != null) {
				expandPath(new TreePath(node.getPath()));
			}
		}
	}

	/** Clears the tree, remembering which paths were expanded. */
	public final void clear() {
		NamedTreeNode select = root;
		Enumeration e = getExpandedDescendants(new TreePath(select.getPath()));

		ArrayList paths = new ArrayList();
		if (e != null) {
			TreePath path;
			while (e.hasMoreElements()) {
				path = (TreePath) e.nextElement();
				String[] nodePath = new String[path.getPathCount()];
				for (int i = 0; i < path.getPathCount(); i++) {
					nodePath[i] = ((NamedTreeNode) path.getPathComponent(i)).getName();
				}
				paths.add(nodePath);
			}
		}

		// An empty capture keeps the earlier list, so two clears in a row, or a rebuild of an
		// empty tree, do not lose the remembered expansion.
		if (!paths.isEmpty()) {
			expandedPaths = paths;
		}

		processNames.clear();
		variableNodes.clear();
		globalsNode.removeAllChildren();

		// The constraints expansion is only recorded while that section has children, which keeps
		// the earlier setting otherwise.
		if (constraintsNode.getChildCount() > 0) {
			constraintsExpanded = isExpanded(constraintsPath);
			constraintsNode.removeAllChildren();
		}

		root.removeAllChildren();
		// The reload makes JTree drop its view of the removed nodes before the tree is rebuilt.
		treeModel.reload(root);
	}

	/**
	 * The names only decide which leading name parts become process nodes; the set is re-read when
	 * its size differs from the system's process count.
	 */
	private void registerProcesses(TalvitecSystem system) {
		if (processNames.size() != system.getNoOfProcesses()) {
			com.talvitec.model.system.Process process;
			for (Object o : system.getProcesses()) {
				process = (com.talvitec.model.system.Process) o;
				processNames.add(process.getName());
			}
		}
	}

	/**
	 * id indexes isVisible and keys variableNodes, and baseIndex offsets the clocks past the
	 * variables. Hidden entries and "t(0)" still consume an id, so ids stay aligned with the
	 * system's value arrays.
	 */
	private void addVariables(ArrayList variables, boolean[] isVisible, int baseIndex) {
		VariableNode parent = null;
		int id = baseIndex;
		for (Object variable1 : variables) {
			String variable = (String) variable1;
			assert (isVisible != null);
			assert (variable != null);
			if (!isVisible[id] || variable.equals("t(0)")) {
				id++;
				continue;
			}
			// Splits at dots, and before '[' and after ']', keeping the brackets, so "P.a[3].b"
			// gives "P", "a", "[3]", "b".
			String[] nameChain = variable.split("(\\.)|((?=\\[)|(?<=\\]))");
			if (nameChain.length == 0) {
				continue;
			}
			// Globals and Constraints are only attached to root after all variables are added, so
			// root here holds only process nodes and the cast holds.
			parent = (VariableNode) root.getChild(nameChain[0]);
			if (parent == null) {
				if (processNames.contains(nameChain[0])) {
					parent = new VariableNode(nameChain[0], NodeType.Process);
					root.add(parent);
				} else {
					parent = (VariableNode) globalsNode.getChild(nameChain[0]);
					if (parent == null) {
						parent = new VariableNode(nameChain[0]);
						globalsNode.add(parent);
					}
				}
			}
			for (int i = 1; i < nameChain.length; i++) {
				VariableNode node = (VariableNode) parent.getChild(nameChain[i]);
				if (node == null) {
					node = new VariableNode(nameChain[i]);
					parent.add(node);
				}
				parent = node;
			}
			// The deepest node in the chain is mapped to the id, so values land on parts such as
			// "[3]" or "b".
			variableNodes.put(id++, parent);
		}
	}

	/** Rebuilds the tree */
	public final void showSystem(TalvitecSystem system, boolean[] isVisible, PlotModel updater) {
		clear();
		if (system == null) {
			return;
		}
		plotModel = updater;
		registerProcesses(system);
		addVariables(system.getVariables(), isVisible, 0);
		addVariables(system.getClockNames(), isVisible, system.getVariables().size());
		if (globalsNode.getChildCount() > 0) {
			root.insert(globalsNode, 0);
		}
		treeModel.reload();
		expandPath(new TreePath(root.getPath()));
		if (expandedPaths != null) {
			expandPaths(expandedPaths);
		}
	}

	/**
	 * Like showSystem but without clocks: the Constraints section is appended last, its earlier
	 * expansion is restored, and plotModel is left alone.
	 */
	public final void showSystemVariables(TalvitecSystem system, boolean[] isVisible) {
		clear();
		if (system == null) {
			return;
		}
		registerProcesses(system);
		addVariables(system.getVariables(), isVisible, 0);
		if (globalsNode.getChildCount() > 0) {
			root.insert(globalsNode, 0);
		}
		root.add(constraintsNode);
		treeModel.reload();
		expandPath(new TreePath(root.getPath()));
		if (expandedPaths != null) {
			expandPaths(expandedPaths);
		}
		if (constraintsExpanded) {
			expandPath(constraintsPath);
		}
	}

	/**
	 * Returns false for ids with no node, meaning hidden or never added. When the value changed,
	 * every ancestor is marked checked and refreshed, because aggregate nodes show their
	 * children's values in their text.
	 */
	private boolean setValueLabel(int id, String valueText, boolean changed) {
		VariableNode node = (VariableNode) variableNodes.get(id);
		if (node == null) {
			return false;
		}
		node.setValue(valueText, changed);
		treeModel.nodeChanged(node);
		if (changed) {
			TreeNode parent = node.getParent();
			while (parent != null) {
				if (parent instanceof NamedTreeNode) {
					((NamedTreeNode) parent).setChecked(true);
				}
				treeModel.nodeChanged(parent);
				parent = parent.getParent();
			}
		}
		return true;
	}

	private void addConstraints(ArrayList constraints) {
		if (constraintsNode.getChildCount() > 0) {
			constraintsExpanded = isExpanded(constraintsPath);
			constraintsNode.removeAllChildren();
		}
		for (Object constraint : constraints) {
			String line = (String) constraint;
			// Lines starting with '#' or containing " #" are not shown.
			if (!line.startsWith("#") && !line.contains(" #")) {
				constraintsNode.add(new NamedTreeNode(line));
			}
		}
		treeModel.reload(constraintsNode);
		if (constraintsExpanded) {
			expandPath(constraintsPath);
		}
	}

	/**
	 * Shows either all constraints of the state's polyhedron or only its sufficient set; state
	 * must not be null.
	 */
	public final void showConstraints(SymbolicState state, boolean showAllConstraints) {
		ArrayList list = new ArrayList();
		if (showAllConstraints) {
			state.getPolyhedron().getAllConstraints(list);
		} else {
			state.getPolyhedron().getSufficientConstraints(list);
		}
		addConstraints(list);
	}

	/**
	 * A value counts as changed only when oldState is given and differs. Only the integer values
	 * are written, with indices matching the ids from addVariables.
	 */
	public final void showSymbolicState(SymbolicState state, SymbolicState oldState, boolean showAllConstraints,
			boolean[] isVisible) {
		root.setChecked(false);
		int[] updatedValues = state.getVariableValues();
		int[] oldValues = (oldState == null ? null : oldState.getVariableValues());
		if (isVisible != null && isVisible.length < updatedValues.length) {
			System.err.println("the are more variables than visible ones");
		}
		for (int i = 0; i < updatedValues.length; i++) {
			if (isVisible == null || isVisible[i]) {
				setValueLabel(i, " = " + updatedValues[i],
						oldValues != null && oldValues[i] != updatedValues[i]);
			}
		}
		showConstraints(state, showAllConstraints);
		repaint();
	}

	/**
	 * Without an old state the state is compared with itself, so nothing is marked changed. Ids
	 * run through the integers, then the doubles, then the clocks; for example, 3 ints and 2
	 * doubles put the first clock at id 5.
	 */
	public final void showConcreteState(ConcreteState state, ConcreteState oldState, boolean[] isVisible) {
		root.setChecked(false);
		if (oldState == null) {
			oldState = state;
		}
		int[] updatedValues = state.getVars();
		int[] oldValues = oldState.getVars();
		for (int i = 0; i < updatedValues.length; i++) {
			if (isVisible == null || isVisible[i]) {
				final int updatedValue = updatedValues[i];
				final int oldValue = oldValues[i];
				setValueLabel(i, " = " + updatedValue, updatedValue != oldValue);
			}
		}

		int base = 0 + updatedValues.length;

		double[] updatedFPValues = state.getFPVars();
		double[] oldFPValues = oldState.getFPVars();
		for (int i = 0; i < updatedFPValues.length; i++) {
			if (isVisible == null || isVisible[i+base]) {
				final double updatedValue = updatedFPValues[i];
				final double oldValue = oldFPValues[i];
				// Doubles are compared with !=, so a NaN value is unequal to itself and is always
				// marked changed.
				setValueLabel(i+base, " = " + updatedValue, updatedValue != oldValue);
			}
		}

		base += updatedFPValues.length;

		double[] updatedClocks = state.getClocks();
		double[] oldClocks = oldState.getClocks();
		for (int i = 0; i < updatedClocks.length; i++) {
			if (isVisible == null || isVisible[i+base]) {
				final double updatedClock = updatedClocks[i];
				final double oldClock = oldClocks[i];
				setValueLabel(i+base, " = " + updatedClock, updatedClock != oldClock);
			}
		}
		repaint();
	}
}
