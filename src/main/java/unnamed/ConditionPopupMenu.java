/*
 * Popup menu for condition elements whose hot and cold radio items show the hot flag shared by all
 * selected elements.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.LscElement;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JRadioButtonMenuItem;

@ViewAnnotation(value = { "editItem", "deleteItem",
  "cold", "hot",
  "colorMenu"
  
})
public final class ConditionPopupMenu extends BasePopupMenu {
  @SuppressWarnings("checkstyle:Indentation")
  public ConditionPopupMenu(List elements, Consumer editAction, Consumer deleteAction) {
    super("xml/ConditionPopupMenu.xml", elements, editAction, deleteAction);

    // The cast assumes every element in the list is an LscElement.
    Optional<Boolean> commonResourcesValue = commonValue((Function<Element, Boolean>)(x -> ((LscElement)x).isHot()));

    try {
      if (commonResourcesValue.isPresent()) {
        if (((boolean)commonResourcesValue.get())) {
          hot.setSelected(true);
        }
        else {
          cold.setSelected(true);
        }
      }
      else {
        // With no common value neither choice is shown: the button group of hot is cleared.
        hot.getModel().getGroup().clearSelection();
      }
    }
    catch (Exception ec) {
      // Any exception while setting the items is rethrown wrapped in a RuntimeException.
      throw new RuntimeException(ec);
    }
  }

  private JRadioButtonMenuItem hot;
  private JRadioButtonMenuItem cold;
}
