package unnamed;

import com.talvitec.gui.ViewOptions;

/**
 * A layer view with no behaviour of its own beyond MessageRenderer2.
 */
public final class MessageLayerView extends MessageRenderer2 {
	public MessageLayerView(ViewOptions opts) {
		super(opts);
	}
}
