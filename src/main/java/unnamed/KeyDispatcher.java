/*
 * Holds window-wide shortcuts: register maps a key stroke text to an action and an argument, and
 * dispatchKeyEvent fires the bound action for a matching event.
 */
package unnamed;

import java.awt.KeyEventDispatcher;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Window-wide shortcuts: a key stroke fires its action, with the registered argument as the
 * action command.
 */
final class KeyDispatcher implements KeyEventDispatcher {
	private final Map<KeyStroke, ActionEntry> bindings = new HashMap<>();

	/**
	 * A repeated key stroke replaces the earlier binding, and text that does not parse gives a
	 * null key.
	 */
	public final void register(String keyStroke, Action action, String argument) {
		bindings.put(KeyStroke.getKeyStroke(keyStroke), new ActionEntry(action, argument));
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent e) {
		ActionEntry entry = bindings.get(KeyStroke.getKeyStrokeForEvent(e));
		// Returning false lets unbound keys and the keys of disabled actions reach the focused
		// component as usual.
		if (entry == null || !entry.action.isEnabled()) {
			return false;
		}
		entry.action.actionPerformed(new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, entry.commandName));
		return true;
	}
}
