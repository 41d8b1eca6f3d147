/*
 * Replaces the current match with the replacement text through the command manager, then shows the
 * match at the same index.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ReplaceAction extends AbstractAction {
  private FindReplacePanel owner;

  ReplaceAction(FindReplacePanel s) {
    owner = s;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    if (owner.matches.isEmpty()) { return; }
    String value = owner.replacementText();

    Occurrence match = owner.currentMatch();
    int restoreIndex = owner.currentIndex;
    // Showing the current index again refreshes its highlight and notifies the listeners before
    // the edit is made.
    owner.showMatch(restoreIndex);
    String originalContent = (String)match.property.getValue();

    // Splices the replacement into the value, so "abc" with match [1,2) and replacement "X" gives
    // "aXc".
    String newContent =
            originalContent.substring(0, match.start) +
            value +
            originalContent.substring(match.end);

    PropertyEditCommand replace = new PropertyEditCommand(match.property.getDocument(), match.property.getParent(), match.property.getName(), newContent);
    owner.commandManager.execute(replace);


    if (owner.matches.isEmpty()) {
      return;
    }
    // Show the match that now sits at the replaced match's index.
    int nextIndex = restoreIndex % owner.matches.size();
    owner.showMatch(nextIndex);
  }
}
