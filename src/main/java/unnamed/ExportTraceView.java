/*
 * ElementSpec for vector export: getGraphics returns the VectorGraphics given at construction, so
 * layout measures against the export target.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;

import java.awt.Graphics;
import java.util.Map;

import org.freehep.graphics2d.VectorGraphics;

final class ExportTraceView extends ElementSpec {

	private VectorGraphics graphics;

	ExportTraceView(Map map, ViewOptions viewOptions, VectorGraphics graphics) {
		super(map, viewOptions);
		this.graphics = graphics;
	}

	@Override
	public final Graphics getGraphics() {
		return graphics;
	}

	@Override
	public final Enum getElementType(int id) {
		return super.getCategory(id);
	}
}
