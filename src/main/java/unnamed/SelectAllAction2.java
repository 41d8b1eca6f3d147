/*
 * Select-all action that acts on the handler's focusOwner by type: text components and
 * JEditTextArea select all text, a TransferComponent gets dragStarted instead, and any other owner
 * is left unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.syntax.jedit.JEditTextArea;

final class SelectAllAction2 extends AbstractAction {
  SelectAllAction2(EditorTransferHandler handler) {
    owner = handler;
  }

  @Override
    public final void actionPerformed(ActionEvent e) {
    if (owner.focusOwner instanceof JTextComponent)
    {
      ((JTextComponent)owner.focusOwner).selectAll();
    }
    else if (owner.focusOwner instanceof JEditTextArea)
    {
      ((JEditTextArea)owner.focusOwner).selectAll();
    }
    else if (owner.focusOwner instanceof TransferComponent)
    {
      ((TransferComponent)owner.focusOwner).dragStarted();
    }
  }

  private EditorTransferHandler owner;
}
