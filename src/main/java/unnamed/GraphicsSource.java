/*
 * Creates vector graphics drawing into the given stream at the given dimensions.
 */
package unnamed;

import java.awt.Dimension;
import java.io.OutputStream;

import org.freehep.graphics2d.VectorGraphics;

public interface GraphicsSource
{
    VectorGraphics createGraphics(final OutputStream p0, final Dimension p1);
}
