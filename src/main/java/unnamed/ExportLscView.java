/*
 * A vector export view whose getGraphics returns the VectorGraphics it was built with, so layout
 * measures text with that graphics' metrics.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;

import java.awt.Graphics;
import java.util.Map;

import org.freehep.graphics2d.VectorGraphics;

final class ExportLscView extends EdgeSpec {
	
	private VectorGraphics g;
	
	ExportLscView(Map handlers, ViewOptions o, VectorGraphics vg) {
		super(handlers, o);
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
