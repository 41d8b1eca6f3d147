/*
 * Abstract Swing panel that hosts a TemplateCanvas in a scroll pane and sends mouse, keyboard and
 * action events to the current canvas tool, which it reads from selection.current at each event.
 * Subclasses must assign canvas and then call setUpCanvas, which installs the listeners, key
 * bindings and transfer handler and activates the select tool. Zoom, grid and snapping delegate to
 * the canvas and the shared view options. Removal and snapping build model commands that run
 * through the template's command manager, while drag-and-drop export copies the selected elements
 * into a fresh document. Selection is queried by canvas element index.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SnapCommand;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscConstants;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.BorderLayout;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

/**
 * Base type for editors containing a {@link TemplateCanvas}.
 */
public abstract class EditorPanel extends JPanel
	implements TransferComponent, ActionListener,
		MouseListener, MouseMotionListener
{
	/**
	 * Loaded once during class initialization; if the bundle is missing, class loading fails.
	 */
	static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Editor");

	// Fails early if the inspector resources or the undo accelerator are missing.
	static {
		ResourceBundle.getBundle("locale.SystemInspector");
		ResourceBundle.getBundle("locale.SystemInspector").getString("si_mb_edit_undo_acc");
	}

	/**
	 * Refers to the shared Main.editorOptions object, so setSnapToGrid changes that shared
	 * instance rather than a per-panel copy.
	 */
	protected ViewOptions viewOptions = Main.editorOptions;

	/**
	 * Null until setTemplate is called; snapAll and applyEditorOptions check for null, while
	 * executeOnElements assumes a template is set.
	 */
	protected AbstractTemplate template = null;
	/**
	 * Must be assigned by the subclass before setUpCanvas; nearly every method dereferences it.
	 */
	protected TemplateCanvas canvas;

	/**
	 * Sets up the canvas, its scroll pane and the keyboard actions.
	 */
	protected final void setUpCanvas() {
		// The panel itself receives the canvas mouse events and forwards them to the current tool.
		canvas.addMouseMotionListener(this);
		canvas.addMouseListener(this);
		canvas.setAutoscrolls(true);

		// Registering with the shared tooltip manager lets the canvas show tooltips.
		ToolTipManager.sharedInstance().registerComponent(canvas);

		scrollPane = new JScrollPane(canvas);
		// Blit mode copies already painted pixels when scrolling instead of repainting the whole
		// viewport.
		scrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
		// One scroll-bar step moves by the minimum grid size.
		scrollPane.getVerticalScrollBar().setUnitIncrement(LscConstants.GRIDMIN);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(LscConstants.GRIDMIN);

		add(scrollPane, BorderLayout.CENTER);
		
		EditorTransferHandler.install(this);
		
		// Backspace and Delete both fire deleteAction with the action command "Delete", which is
		// forwarded to the current tool's onAction; WHEN_FOCUSED means the panel must hold focus
		// for these keys to work.
		registerKeyboardAction(deleteAction, "Delete",
				KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
				JComponent.WHEN_FOCUSED);
		registerKeyboardAction(deleteAction, "Delete",
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
				JComponent.WHEN_FOCUSED);
		 registerKeyboardAction(escapeAction, "Escape",
		 		KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
		 		JComponent.WHEN_FOCUSED);

		// Shift+arrow and Shift+Ctrl+arrow use the same forwarding action, so the tool tells them
		// apart by the action command name.
		registerArrowKey("Up", KeyEvent.VK_UP);
		registerArrowKey("Down", KeyEvent.VK_DOWN);
		registerArrowKey("Left", KeyEvent.VK_LEFT);
		registerArrowKey("Right", KeyEvent.VK_RIGHT);

		// Activating the select tool sets selection.current, which getMode casts and every event
		// handler calls.
		activateTool("select-select-tool", true);
		// The panel must be focusable for the WHEN_FOCUSED bindings above to fire.
		setFocusable(true);
	}

	private void registerArrowKey(final String name, final int keyEvent) {
		registerKeyboardAction(deleteAction, name,
				KeyStroke.getKeyStroke(keyEvent, KeyEvent.SHIFT_DOWN_MASK),
				JComponent.WHEN_FOCUSED);
		registerKeyboardAction(deleteAction, name,
				KeyStroke.getKeyStroke(keyEvent, KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK),
				JComponent.WHEN_FOCUSED);		
	}

	/**
	 * Maps a view point into model coordinates using the shared scratchPoint, so each call
	 * overwrites the previous result and callers that keep a point must copy it. Returns null when
	 * the view transform has no inverse.
	 */
	public final Point2D toModelPoint(Point2D p) {
		try {
			canvas.viewTransform.inverseTransform(p, scratchPoint);
			return scratchPoint;
		} catch (final NoninvertibleTransformException e) {
			// Do nothing
		}
		return null;
	}

	public final void setDocument(final Document document) {
		// The template is cleared, which also clears the selection, before the canvas switches
		// documents.
		setTemplate((AbstractTemplate)null);
		canvas.setDocument(document);
	}

	public final void setTemplate(final AbstractTemplate template) {
		// The selection is cleared first because it is kept by element index, which would refer to
		// other elements in the new template.
		selector.clearSelection();
		canvas.setTemplate(template);
		this.template = template;
	}

	public final AbstractTemplate getTemplate2() { return template; }

	public final void setSnapToGrid(final boolean snap) {
		viewOptions.snapToGrid = snap;
	}

	public final boolean isSnapToGrid() { return viewOptions.snapToGrid; }

	/**
	 * The grid changes in steps of GRIDCHANGE with no bound here; decreasing can reach zero or
	 * below, and snapToGrid then leaves values unsnapped.
	 */
	public final void increaseGrid() {
		int newGridSpacing = canvas.gridSpacing + LscConstants.GRIDCHANGE;
		canvas.setGridSpacing(newGridSpacing);
	}

	public final void decreaseGrid() {
		int newGridSpacing = canvas.gridSpacing - LscConstants.GRIDCHANGE;
		canvas.setGridSpacing(newGridSpacing);
	}

	/**
	 * Snapping uses a quarter of the canvas grid spacing; for example, a spacing of 40 snaps to
	 * multiples of 10.0.
	 */
	private double gridSpacing() { return 1.0 * canvas.gridSpacing / 4.0; }

	public final void setCanvasFlag(final boolean show) { canvas.setShowGrid(show); }

	public abstract void setTool(String tool, boolean exclusive);

	/**
	 * Rounds to the nearest multiple of the quarter grid: with g = 10, 23 becomes round(2.3) * 10
	 * = 20 and 25 becomes 30. A non-positive g returns v unchanged.
	 */
	public final double snapToGrid(double v) {
		double g = gridSpacing();
		return g > 0.0 ? Math.round(v / g) * g : v;
	}

	public final void snapAll() {
		if (template != null) {
			// Passes the same quarter-grid spacing used by snapToGrid to a single SnapCommand
			// covering the template.
			template.getCommandManager().execute(new SnapCommand(template, gridSpacing()));
		}
	}

	public final void zoomIn() { setZoom(1.2 * canvas.getScale()); }

	/**
	 * Zooming out divides by 1.2 but never goes below 0.25, so 0.28 gives 0.25 rather than 0.233;
	 * zooming in multiplies by 1.2 with no upper limit.
	 */
	public final void zoomOut() { setZoom(Math.max(canvas.getScale() / 1.2, 0.25)); }

	public final void setZoom(final double scale) {
		canvas.setScale(scale);
	}

	public final void resetZoom() { setZoom(1.0); }

	/**
	 * Fits the view to the selected elements with the same margin as zoomToFit; with nothing
	 * selected the view stays.
	 */
	public final void zoomSelection() {
		Rectangle2D b = null;
		for (int i = 0; i < canvas.elements.size; i++) {
			if (canvas.elements.isSelected(i)) {
				Rectangle2D r = canvas.elements.getBounds(i);
				if (b == null) b = r; else b.add(r);
			}
		}
		if (b == null) return;
		canvas.setViewBounds(b.getMinX() - 10.0, b.getMinY() - 10.0,
							 b.getMaxX() + 10.0, b.getMaxY() + 10.0);
	}

	public final void zoomToFit() {
		// An empty canvas has no bounds to fit, so the view is left as it is.
		if (canvas.elements.size == 0) return;
		Rectangle2D b = canvas.elements.getBounds();
		// Adds a 10-unit margin on every side; for example, bounds of 0..200 by 0..100 become a
		// view of -10..210 by -10..110.
		canvas.setViewBounds(b.getMinX() - 10.0, b.getMinY() - 10.0,
							 b.getMaxX() + 10.0, b.getMaxY() + 10.0);
	}

	/**
	 * Returns true only when the current tool is an ElementTool that reports itself unavailable,
	 * after aborting it; otherwise nothing changes and the method returns false.
	 */
	public final boolean finishEditing() {
		CanvasTool tool = (CanvasTool) selection.current;
		if (!tool.isAvailable() && tool instanceof ElementTool) {
			((ElementTool)tool).abort();
			return true;
		}
		return false;
	}

	/**
	 * @return The label of the current editor tool.
	 */
	public final String getCurrentToolName() {
		return getMode().getLabel();
	}

	public final void setInhibitInput(final boolean inhibit) { inhibitInput = inhibit; }

	public final boolean isInhibitInput() { return inhibitInput; }
	
	protected abstract void handleAltClick(Point2D p);

	public abstract void activateTool(String tool, boolean exclusive);

	/**
	 * Activates the pending tool, if any; otherwise the select tool, unless
	 * input is inhibited.
	 */
	public final void restorePendingTool() {
		// A pending tool is activated once and then forgotten, and its keep flag is reset.
		if (pendingTool != null) {
			activateTool(pendingTool, pendingKeep);
			pendingTool = null;
			pendingKeep = false;
		} else {
			// With no pending tool, the select tool is activated unless input is inhibited, in
			// which case the current tool stays.
			if (!inhibitInput) activateTool("select-select-tool", true);			
		}
	}

	/**
	 * The cast fails if selection.current holds anything other than a CanvasTool.
	 */
	protected final CanvasTool getMode() { return (CanvasTool) selection.current; }

	/**
	 * Panning is Alt with the left button, or the middle button alone.
	 */
	static boolean isPanGesture(final MouseEvent e) {
		return (e.isAltDown() && e.getButton() == MouseEvent.BUTTON1) ||
			   e.getButton() == MouseEvent.BUTTON2;
	}
	
	/**
	 * Returns the anchor whose x is closest to the point's x, truncated to int; the anchor list
	 * must not be empty. Ties keep the earlier anchor: for x = 50 and anchors at 10, 60 and 40,
	 * the distances are 40, 10 and 10, so 60 is chosen.
	 */
	static InstanceLine nearestInstanceLine(final AnchoredElement anchored,
												   final Point2D point) {
		int x = (int)point.getX();
		
		ArrayList<InstanceLine> anchors = anchored.getAnchors();
		InstanceLine anchor = anchors.get(0);
		
		int min = Math.abs(x - anchor.getX()), current, index;
		int best = 0, size = anchors.size();

		if (size == 1) return anchors.get(0);
		
		for (index = 1; index < size; ++index) {
			anchor = anchors.get(index);
			current = Math.abs(x - anchor.getX());
			if (current < min) {
				min = current;
				best = index;
			}
		}
		
		return anchors.get(best);
	}
	
	/*================================ Actions ===============================*/

	@Override
	public void actionPerformed(final ActionEvent event) {
		// Actions registered on the panel reach whichever tool is current when the event fires.
		getMode().onAction(event);
	}

	/*========================= Mouse event handling =========================*/

	@Override
	public void mouseMoved(final MouseEvent event) {
		// An available tool gives way to Alt handling or to a pending tool. getMode is read again
		// afterwards, so onClick reaches a tool that restorePendingTool has just activated.
		CanvasTool mode = getMode();
		if (mode.isAvailable()) {
			if (event.isAltDown()) {
				handleAltClick(toModelPoint(event.getPoint()));
			} else if (pendingTool != null) {
				restorePendingTool();
			}
		}
		getMode().onClick(toModelPoint(event.getPoint()));
	}

	@Override
	public void mouseExited(final MouseEvent event) {
		CanvasTool mode = getMode();
		Point2D p = toModelPoint(event.getPoint());
		// Leaving the canvas calls onCancel on the current tool; the converted point is not used.
		mode.onCancel();
	}

	@Override
	public void mousePressed(final MouseEvent event) {
		// Focus is requested on press so the WHEN_FOCUSED key bindings work after clicking the
		// canvas.
		if (!hasFocus()) requestFocus();
		if (getMode().isAvailable()) {
			// A pan gesture goes to handleAltClick instead of activating a pending tool.
			if (isPanGesture(event)) {
				handleAltClick(toModelPoint(event.getPoint()));
			} else if (pendingTool != null) {
				restorePendingTool();
			}
		}
		// On an EdgeSpec canvas, any tool other than the select tool gets the edge handler updated
		// with the current template before the press is handled.
		if (!(getMode() instanceof SelectTool) && canvas instanceof EdgeSpec) {
			canvas.getHandler(EdgeKind.INSTANCE).updateTemplate(template);
		}
		getMode().onMousePressed(event, toModelPoint(event.getPoint()));
	}

	@Override
	public void mouseDragged(final MouseEvent event) {
		getMode().onMouseReleased(event, toModelPoint(event.getPoint()));	
	}

	@Override
	public void mouseReleased(final MouseEvent event) {
		getMode().onMouseDragged(event, toModelPoint(event.getPoint()));
	}

	@Override
	public void mouseClicked(final MouseEvent event) {
		getMode().onMouseMoved(event, toModelPoint(event.getPoint()));
	}

	@Override
	public void mouseEntered(final MouseEvent event) {
		CanvasTool mode = getMode();
		Point2D p = toModelPoint(event.getPoint());
	}

	public final void handleDelete() { getMode().onReset(); }

	/*================= Scratch variables, to avoid allocation ===============*/

	/** @see #toModelPoint(java.awt.geom.Point2D) */
	private final Point2D scratchPoint = new Point2D.Double();
	

	/*======================== Handling of mouse modes =======================*/

	protected String pendingTool = null;
	/**
	 * Passed as the exclusive argument when the pending tool is activated, and reset together with
	 * pendingTool.
	 */
	protected boolean pendingKeep = false;
	
	/*===================== Keyboard and selection actions ===================*/

	private Action deleteAction = new DeleteAction3(this);
	Action editListener;
	private Action escapeAction = new ToolActionListener(this);

	/**
	 * Its current field holds the active tool that getMode returns.
	 */
	protected LscProcessHolder selection = new LscProcessHolder();
	private boolean inhibitInput = false;

	/**
	 * Holds the selection by canvas element index and is cleared whenever the template changes.
	 */
	protected SelectionModel selector = new SelectionModel(this);
	private JScrollPane scrollPane;

	public EditorPanel() {
		super(new BorderLayout());
		new ErrorFormatter();
	}

	public final void applyEditorOptions() {
		// Does nothing without a template; otherwise the canvas exports using the shared editor
		// options.
		if (template != null) canvas.exportToDocumentFile(Main.editorOptions);
	}

	public final TemplateCanvas getCanvas() { return canvas; }

	/*============================= Drag and drop ============================*/

	@Override
	public final void cleanup() {
		// Collects the selected elements by canvas index and hands them to executeOnElements,
		// which removes them in one command batch.
		List<Element> selected = new ArrayList<>();
		for (int i = 0; i < canvas.elements.size; ++i)
			if (selector.isSelected(i))
				selected.add((Element) canvas.getElementObject(i));
		executeOnElements(selected);
	}

	/**
	 * Remove the specified elements and the elements depending on them.
	 */
	final void executeOnElements(final Iterable elements) {
		// The visitor is seeded with the elements to remove and then walks the template to build
		// removal commands, which run in a single execute call; template must not be null here.
		RemovalVisitor visitor = new RemovalVisitor();
		for (Object e : elements) visitor.removedElements.add((Element)e);
		visitor.commands = new ArrayList<>(visitor.removedElements.size());
		// On an EdgeSpec canvas, the visitor also receives the chart.
		if (canvas instanceof EdgeSpec) visitor.lscChart = (EdgeSpec)canvas;
		template.acceptSafe(visitor);
		Command[] array = (Command[])(visitor.commands.toArray(new Command[visitor .commands.size()]));
		template.getCommandManager().execute(array);
	}

	/**
	 * Selects every element on the canvas.
	 */
	@Override
	public final void dragStarted() {
		for (int i = 0; i < canvas.elements.size; ++i)
			selector.setSelected(i, true);
	}

	/**
	 * Creates a transferable holding copies of the selected elements.
	 * 
	 * @return The transferable, or null if nothing is selected.
	 */
	@Override
	public final Transferable createTransferable() {
		// Selected elements are collected by canvas index, and copy records whether any were
		// found.
		SelectionTransferable s = new SelectionTransferable(canvas.getScale());
		boolean copy = false;
		for (int i = 0; i < canvas.elements.size; ++i) {
			if (!selector.isSelected(i))
				continue;
			Element original = (Element)canvas.getElementObject(i);
			assert s.sourceTemplate == null;
			s.selectedElements.add(original);
			copy = true;
		}
		if (copy) {
			if (s.sourceTemplate != null) {
				s.targetDocument = new Document(SelectionTransferable.documentPrototype);
				if (s.sourceTemplate instanceof Template) {
					s.targetTemplate = s.targetDocument.createTemplate();
				} else if (s.sourceTemplate instanceof LscTemplate) {
					s.targetTemplate = s.targetDocument.createLscTemplate();
				}
				s.targetTemplate.importInto(s.targetDocument);
				s.targetDocument.insert(s.targetTemplate, null);
			} else if (!s.selectedElements.isEmpty()) {
				// The template of the first selected element decides whether the new document gets
				// a plain or an LSC template; the transferable then visits the source template
				// starting from an empty copyMap.
				AbstractTemplate source = ((Element)s.selectedElements.iterator().next()).getTemplate();
				s.targetDocument = new Document(SelectionTransferable.documentPrototype);
				if (source instanceof Template) {
					s.targetTemplate = s.targetDocument.createTemplate();
				} else if (source instanceof LscTemplate) {
					s.targetTemplate = s.targetDocument.createLscTemplate();
				}
				s.targetDocument.insert(s.targetTemplate, null);
				s.targetTemplate.importInto(s.targetDocument);
				s.copyMap.clear();
				source.acceptSafe(s);
			}
			return s;
		}
		return null;
	}

	/**
	 * Called when a drag-and-drop action finishes. After a move, the selected
	 * model elements are removed from this editor.
	 * 
	 * @param action The action that was performed.
	 * @see DnDConstants
	 */
	@Override
	public final void exportDone(final int action) {
		if (action == DnDConstants.ACTION_MOVE) cleanup();
	}
}
