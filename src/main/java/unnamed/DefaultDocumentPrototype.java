package unnamed;

import com.talvitec.model.core2.DocumentPrototype;
import com.talvitec.model.core2.Element;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The document prototype of the editor: the default one with the tree caption of the
 * declarations taken from the SystemInspector bundle (the editor recognises the declarations by
 * it).
 */
public class DefaultDocumentPrototype extends DocumentPrototype
{
   public DefaultDocumentPrototype()
   {
      // MissingResourceException covers both a missing bundle and a missing key.
      try
      {
         ResourceBundle bundle = ResourceBundle.getBundle("locale.SystemInspector");
         String declarations = bundle.getString("si_tree_declarations");
         // Both the document's declaration and the declaration inside the template prototype get
         // the caption, since the editor recognises declarations by it.
         getProperty("declaration").setProperty("#tree.caption", declarations);
         ((Element)getPropertyValue("#template")).getProperty("declaration").setProperty("#tree.caption", declarations);
      }
      catch (MissingResourceException e)
      {
         // Without the bundle the captions stay in English.
      }
   }
}
