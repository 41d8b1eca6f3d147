/*
 * Label renderer that passes each label's text through a Translator before it is shown, and never
 * reports highlights.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.Property;

import java.util.Collections;

public final class TranslatedLabelRenderer extends LabelRenderer {

	private Translator translator;

	public TranslatedLabelRenderer(ViewOptions viewOptions, String elementType, String elementName,
			Translator translator) {
		// The second argument is fixed at 10, while the element type and name choose which
		// property is labelled, e.g. "#edge" and "guard".
		super(viewOptions, 10, elementType, elementName);
		this.translator = translator;
	}

	@Override
	public final String getText(Property property) {
		return translator.translate(super.getText(property));
	}

	@Override
	protected final Iterable getHighlights(Property property) {
		// An empty list means no part of a translated label is ever marked.
		return Collections.emptyList();
	}
}
