/*
 * Keeps a PropertyNode's formula field and tree label in step with property changes on that node's
 * own query; the identity check ignores events from other queries.
 */
package unnamed;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Property;

final class PropertyListener extends AbstractEventListener {
	private PropertyNode node;

	PropertyListener(PropertyNode n) {
		super();
		node = n;
	}

	public final void propertyChanged(Property p, String key, Object oldValue, Object newValue) {
		if (node.query == p.getParent()) {
			node.formulaField.setText(node.query.getFormula());
			node.setUserObject(node.formulaField.getText());
		}
	}

}
