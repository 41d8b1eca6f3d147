/*
 * Replaces every match with one compound command. The replacing flag suppresses searches while the
 * command executes, and a single search runs once it finishes.
 */
package unnamed;

import com.talvitec.model.core2.Command;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ReplaceAllAction extends AbstractAction {
  private FindReplacePanel owner;

  ReplaceAllAction(FindReplacePanel s) {
    owner = s;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Command replaceAll = owner.buildReplaceCommand(owner.matches, owner.replacementText());
    owner.replacing = true;
    owner.commandManager.execute(replaceAll);
    owner.replacing = false;
    owner.runSearch();
  }
}
