/*
 * Property-setting command that sets the value on the second constructor argument but reports the
 * first argument as the modified element.
 */
package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetPropertyCommand;

final class PropertyEditCommand
extends SetPropertyCommand {
    private final Element modifiedElement;

    public PropertyEditCommand(Element element, Element element2, String string, Object object) {
        super(element2, string, object);
        this.modifiedElement = element;
    }

    @Override
    public final Element getModifiedElement() {
        return this.modifiedElement;
    }
}
