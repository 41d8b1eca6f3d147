package unnamed;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;

/**
 * An {@link javax.swing.Action} for the editor context menu that appears when the selection
 * spans several element kinds.
 */
final class DeleteMultipleAction extends AbstractAction {
  private EditorPopupMenu menu;

  /**
   * The action keeps the menu itself, so it reads the map and callback at the moment it fires.
   */
  DeleteMultipleAction(EditorPopupMenu menuWithThisAction, String label) {
    super(label);
    menu = menuWithThisAction;
  }

  /**
   * Executes the context menu's callback on all elements that the menu was created for/with,
   * causing them to be deleted.
   * 
   * @param event Unused.
   */
  @Override
  public final void actionPerformed(ActionEvent event) {
    ArrayList deleteElements = new ArrayList();
    // Every group is flattened into one list, including classes that had no submenu, so the
    // callback deletes everything in one call.
    menu.itemsByClass.values().forEach(value -> deleteElements.addAll((Collection) value));
    menu.callback.accept(deleteElements);
  }
}
