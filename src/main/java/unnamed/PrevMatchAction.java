/*
 * Moves to the previous match. The wrapped index turns -1 into the last match.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PrevMatchAction extends AbstractAction {
  private FindReplacePanel owner;

  PrevMatchAction(FindReplacePanel s) {
    owner = s;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.showMatchWrapped(owner.currentIndex - 1);
  }
}
