/*
 * Wraps another icon and passes size and paint calls through to it, answering 0 and drawing
 * nothing when the wrapped icon is null.
 */
package unnamed;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

/**
 * An icon which delegates to another icon.
 */
public final class DelegatingIcon implements Icon {
    private final Icon delegate;
    /**
     * Counts calls in progress. A call that re-enters while one is active gets 0 or skips
     * painting, which stops endless recursion if the delegate calls back into this icon.
     */
    private int reentryDepth = 0;

    public DelegatingIcon(Icon delegate) {
        this.delegate = delegate;
    }

    public final int getIconHeight() {
        if (delegate == null || reentryDepth > 0) return 0;
        reentryDepth++;
        int retVal = (int) Math.ceil(delegate.getIconHeight());
        reentryDepth--;
        return retVal;
    }

    public final int getIconWidth() {
        if (delegate == null || reentryDepth > 0) return 0;
        reentryDepth++;
        int retVal = (int) Math.ceil(delegate.getIconWidth());
        reentryDepth--;
        return retVal;
    }

    public final void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        if (delegate == null || reentryDepth > 0) return;
        reentryDepth++;
        final double scaleX = 1.0f;
        final double scaleY = scaleX;
        final Graphics2D g2 = (Graphics2D) g;
        // The caller's transform is saved here and restored after painting, so the scaling applied
        // below does not leak into later drawing.
        final AffineTransform t = g2.getTransform();
        g2.scale(scaleX, 1);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        delegate.paintIcon(c, g, (int) (x * scaleX), (int) (y * scaleY));
        g2.setTransform(t);
        reentryDepth--;
    }
}
