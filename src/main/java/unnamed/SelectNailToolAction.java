/*
 * Action that asks its editor tab to run the "select-nail-tool" command.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectNailToolAction extends AbstractAction {
  SelectNailToolAction(EditorTab tab) {
    owner = tab;
  }

  @Override
    public final void actionPerformed(ActionEvent e) {
    owner.runCommand("select-nail-tool");
  }

  private EditorTab owner;
}
