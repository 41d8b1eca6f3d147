/*
 * Watches focus-owner changes and keeps the edit actions in step with the new owner. Copy and
 * select-all are enabled for any text component; cut, paste and delete also need it to be
 * editable. A TransferComponent enables all five; any other component clears focusOwner and
 * disables them. Copy, cut and paste live on EditorTransferHandler.INSTANCE, while select-all,
 * delete and focusOwner live on the handler passed in.
 */
package unnamed;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JRootPane;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

final class FocusOwnerListener implements PropertyChangeListener {

	private EditorTransferHandler owner;

	FocusOwnerListener(EditorTransferHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		Object newValue;
		// Events whose new value is not a Component, including null, leave the actions as they
		// are.
		if ((newValue = evt.getNewValue()) instanceof Component) {
			EditorTransferHandler handler = owner;
			Component component = (Component) newValue;
			// Swing text components and JEditTextArea are handled the same way, each through its
			// own isEditable.
			if (component instanceof JTextComponent) {
				handler.focusOwner = component;
				JTextComponent jTextComponent = (JTextComponent) component;
				handler.selectAllAction.setEnabled(true);
				EditorTransferHandler.INSTANCE.copyAction.setEnabled(true);
				EditorTransferHandler.INSTANCE.cutAction.setEnabled(jTextComponent.isEditable());
				EditorTransferHandler.INSTANCE.pasteAction.setEnabled(jTextComponent.isEditable());
				handler.deleteAction.setEnabled(jTextComponent.isEditable());
			} else if (component instanceof JEditTextArea) {
				handler.focusOwner = component;
				JEditTextArea textArea = (JEditTextArea) component;
				handler.selectAllAction.setEnabled(true);
				EditorTransferHandler.INSTANCE.copyAction.setEnabled(true);
				EditorTransferHandler.INSTANCE.cutAction.setEnabled(textArea.isEditable());
				EditorTransferHandler.INSTANCE.pasteAction.setEnabled(textArea.isEditable());
				handler.deleteAction.setEnabled(textArea.isEditable());
			} else if (component instanceof TransferComponent) {
				handler.focusOwner = component;
				handler.selectAllAction.setEnabled(true);
				EditorTransferHandler.INSTANCE.copyAction.setEnabled(true);
				EditorTransferHandler.INSTANCE.cutAction.setEnabled(true);
				EditorTransferHandler.INSTANCE.pasteAction.setEnabled(true);
				handler.deleteAction.setEnabled(true);
			} else if (component != null && !(component instanceof JRootPane)) {
				handler.focusOwner = null;
				handler.selectAllAction.setEnabled(false);
				EditorTransferHandler.INSTANCE.copyAction.setEnabled(false);
				EditorTransferHandler.INSTANCE.cutAction.setEnabled(false);
				EditorTransferHandler.INSTANCE.pasteAction.setEnabled(false);
				handler.deleteAction.setEnabled(false);
			}
		}
	}
}
