/*
 * Focus listener for editable text components that, through the event queue, selects all text when
 * focus arrives and restores the default background when focus leaves.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

final class FieldFocusHandler extends FocusAdapter {
	public final void focusGained(FocusEvent e) {
		// A source that is not a text component fails this cast.
		JTextComponent c = ((JTextComponent)e.getSource());

		if (c.isEditable()) {
			SwingUtilities.invokeLater(c::selectAll);
		}
	}

	public final void focusLost(FocusEvent e) {
		JTextComponent c = ((JTextComponent)e.getSource());

		if (c.isEditable()) {
			SwingUtilities.invokeLater(
					() -> c.setBackground(OptionsPopup.defaultBackground)
			);
		}
	}
}
