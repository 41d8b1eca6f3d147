/*
 * An image export view whose getGraphics returns the Graphics it was built with, so layout
 * measures text against that image graphics.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;

import java.awt.Graphics;
import java.util.Map;

final class ImageLscView extends EdgeSpec {
	
	private Graphics g;
	
	ImageLscView(Map handlers,ViewOptions options, Graphics vg) {
		super(handlers,options);
		g = vg;	
	}

	@Override
	public final Graphics getGraphics() {
		return g;
	}
	
    @Override
    public final Enum getElementType(int index) {
        return super.getElementType2(index);
    }
}
