/*
 * Closes the find panel. When its results pane is showing, the main window mode is first switched
 * to separate windows.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseFindAction extends AbstractAction {
  private FindReplacePanel owner;

  CloseFindAction(FindReplacePanel s) {
    owner = s;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (owner.resultsPane.isVisible()) {
      Main.mainOptions.setWindowMode(WindowMode.SeparateWindow);
    }
    owner.close();
  }
}
