/*
 * Moves to the next match. showMatchWrapped wraps past the last match back to the first.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NextMatchAction extends AbstractAction {
  private FindReplacePanel owner;

  NextMatchAction(FindReplacePanel s) {
    owner = s;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.showMatchWrapped(owner.currentIndex + 1);
  }
}
