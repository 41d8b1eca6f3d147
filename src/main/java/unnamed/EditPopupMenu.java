/*
 * Context menu with cut, copy and paste entries backed by the standard Swing editor kit actions,
 * each labelled and given a keyboard accelerator from the SystemInspector locale bundle.
 */
package unnamed;

import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;

public final class EditPopupMenu extends JPopupMenu {
	/**
	 * getString throws MissingResourceException for an absent key, so all six keys used below must
	 * exist in this bundle.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.SystemInspector");

	public EditPopupMenu() {
		Action a;
		a = new DefaultEditorKit.CutAction();
		a.putValue(Action.NAME, bundle.getString("si_mb_edit_cut"));
		// KeyStroke.getKeyStroke returns null for a string it cannot parse, which leaves the entry
		// without a shortcut.
		a.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(bundle.getString("si_mb_edit_cut_acc")));
		add(a);
		a = new DefaultEditorKit.CopyAction();
		a.putValue(Action.NAME, bundle.getString("si_mb_edit_copy"));
		a.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(bundle.getString("si_mb_edit_copy_acc")));
		add(a);
		a = new DefaultEditorKit.PasteAction();
		a.putValue(Action.NAME, bundle.getString("si_mb_edit_paste"));
		a.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(bundle.getString("si_mb_edit_paste_acc")));
		add(a);
	}
}
