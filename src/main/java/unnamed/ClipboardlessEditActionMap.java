package unnamed;

import org.syntax.jedit.EditActionMap;

/**
 * Edit action map of syntax.jar without the clipboard actions.
 */
public final class ClipboardlessEditActionMap extends EditActionMap {

  /**
   * The clipboard actions are removed so that copy, cut and paste go through the application's own
   * transfer handling instead.
   */
  public ClipboardlessEditActionMap() {
    remove("clipboard-copy");
    remove("clipboard-paste");
    remove("clipboard-cut");
  }

}
