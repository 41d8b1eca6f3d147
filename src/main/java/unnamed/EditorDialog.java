package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetPropertyCommand;
import com.talvitec.model.core2.SetPropertyWithPositionCommand;

import java.awt.AWTKeyStroke;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;

/**
 * Base class for dialogs for editing properties of an element.
 * 
 * Dialogs are always modal.
 */
public class EditorDialog extends JDialog {
	/** The element being edited. */
	protected Element element;
	/** Panel containing the dialog's visible elements - required by SwiXml. */
	protected JPanel editorPanel;
	/** OK button - required by SwiXml. */
	protected JButton okTextButton;
	/** Cancel button - required by SwiXml. */
	protected JButton cancelTextButton;
	
	/** @param title The title of the dialog. */
	public EditorDialog(final JFrame mainWindow,
			final Element element,
			final String title, String swixmlFile) {
		// The dialog is modal.
		super(mainWindow, title, true);
		
		SwixmlEngine dialogEngine = new SwixmlEngine(this);
		// The layout must be inserted before the buttons are used below, because the engine
		// assigns okTextButton and cancelTextButton.
		dialogEngine.insertSwixml(swixmlFile, this);

		this.element = element;
		okTextButton.addActionListener(okAction);
		cancelTextButton.addActionListener(cancelAction);
		getRootPane().setDefaultButton(okTextButton);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
					 .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
					 	  "ESCAPE_KEY");
		getRootPane().getActionMap().put("ESCAPE_KEY", cancelAction);
		// This requires the first window in getWindows() to be a SystemInspector. Otherwise the
		// cast throws.
		addComponentListener(((SystemInspector) JWindow.getWindows()[0]).resizeListener);
		addWindowListener(new DialogCloseListener(this));
		// Closing is handled by DialogCloseListener, which disposes the dialog without applying
		// changes.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Should apply changes to the element.
	 */	
	protected void applyChanges() {}

	/**
	 * Should load properties from the element.
	 */
	public void loadProperties() {}

	/** X position that positioned labels are placed relative to. */
	protected int getElementX() { return element.getX(); }
	
	/** Y position that positioned labels are placed relative to. */
	protected int getElementY() { return element.getY(); }

	/**
	 * A missing property yields "", so text components never receive null.
	 */
	protected final String getProperty(String key) {
		String prop = (String)element.getPropertyValue(key);
		return prop == null ? "" : prop;
	}

	protected final Command createSetPropertyCommand(String key, Object value) {
		return new SetPropertyCommand(element, key, value);
	}

	/**
	 * Text that is empty after trimming becomes null. The label position is the element anchor
	 * shifted by dx and dy.
	 */
	protected final Command createPositionedCommand(String key, String value, int dx, int dy) {
		if (value.length() == 0) value = null;
		int x = getElementX() + dx;
		int y = getElementY() + dy;
		if (element.getLocalProperty(key) == null)
			return new SetPropertyWithPositionCommand(element, key, value, x, y);
		else
			return new SetPropertyWithPositionCommand(element, key, value, x, y);
	}

	/**
	 * x follows the element anchor, but y is fixed at -18.
	 */
	protected final Command createLabelCommand(final String key, String value, final int dx) {
		if (value.length() == 0) value = null;
		int x = getElementX() + dx;
		int y = -18;
		if (element.getLocalProperty(key) == null)
			return new SetPropertyWithPositionCommand(element, key, value, x, y);
		else
			return new SetPropertyWithPositionCommand(element, key, value, x, y);
	}
	
	/**
	 * Tab and Shift+Tab move focus instead of inserting a tab. Ctrl+Tab is removed from the
	 * forward keys and mapped to insert-tab, so a literal tab can still be typed.
	 */
	protected static void enableTabNavigation(final JComponent c) {
		Set<AWTKeyStroke> forward = new HashSet<>(c.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		forward.add(KeyStroke.getKeyStroke("TAB"));
		forward.remove(KeyStroke.getKeyStroke("control TAB"));
		c.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forward);

		Set<AWTKeyStroke> backward = new HashSet<>(c.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		backward.add(KeyStroke.getKeyStroke("shift TAB"));
		c.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backward);

		c.getInputMap().put(KeyStroke.getKeyStroke("control TAB"), "insert-tab");
	}
	
	public final Element getElement() {
		return element;
	}
	
	/**
	 * The task string names the property being edited and is passed to the AutoCompleter. This
	 * also requires the first window to be a SystemInspector.
	 */
	public final void addEditListeners(final JTextComponent comp,
									   final String task) {
		final SystemInspector editor = (SystemInspector)JWindow.getWindows()[0];
		
		AutoCompleter completer = new AutoCompleter(editor, comp, this, task);
		comp.getDocument().addDocumentListener(completer);
		
		comp.getInputMap().put(AutoCompleter.AUTOCOMPLETE_START_KEY,
							  completer.autocompleteAction.getValue(Action.NAME));
		comp.getActionMap().put(completer.autocompleteAction.getValue(Action.NAME),
							   completer.autocompleteAction);
		comp.addCaretListener(completer);
		comp.addFocusListener(editor.resizeListener);
		comp.addMouseListener(editor.resizeListener);
	}

	private final Action okAction = new OkAction2(this, "ok"); //$NON-NLS-1$
	private final Action cancelAction = new CancelAction2(this, "cancel"); //$NON-NLS-1$

}
