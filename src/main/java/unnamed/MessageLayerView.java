package unnamed;

import com.talvitec.gui.ViewOptions;

/**
 * A layer view with no behaviour of its own beyond LayerView.
 */
public final class MessageLayerView extends LayerView {
	public MessageLayerView(ViewOptions opts) {
		super(opts);
	}
}
