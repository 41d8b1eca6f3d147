/*
 * ElementSpec bound to one Graphics context, which getGraphics returns; the element type at a
 * position y comes from the inherited getCategory.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;

import java.awt.Graphics;
import java.util.Map;

final class GraphicsTemplateRenderer extends ElementSpec {

  GraphicsTemplateRenderer(Map nameMap, ViewOptions options, Graphics g) {
    super(nameMap, options);
    this.graphics = g;
  }

  @Override
  public final Graphics getGraphics() {
    return graphics;
  }

  @Override
  public final Enum getElementType(int y) {
    return super.getCategory(y);
  }

  private Graphics graphics;
}
