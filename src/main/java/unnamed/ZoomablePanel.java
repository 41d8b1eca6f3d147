/*
 * Draws the diagram header scaled by zoom. The preferred size is the diagram width and header
 * height times zoom. Painting scales the graphics, clears the background, has the MscDiagram draw
 * the header across the panel in unzoomed units, and restores the transform.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Panel showing the zoomable header of an Msc diagram.
 */
@SuppressWarnings("serial")
public final class ZoomablePanel extends JPanel {
	private final MscDiagram waveform;
	private double zoom = 1.0;

	public ZoomablePanel(MscDiagram waveform) {
		this.waveform = waveform;
		setBackground(waveform.gridColor);
	}

	/**
	 * Revalidation picks up the new preferred size and repaint redraws at the new scale.
	 */
	public final void setZoom(double zoom) {
		this.zoom = zoom;
		revalidate();
		repaint();
	}

	@Override
    public final Dimension getPreferredSize() {
		return new Dimension((int) (waveform.getDiagramWidth() * zoom),
				(int) (MscDiagram.getHeaderHeight() * zoom));
	}
	
	@Override
    public final void paintComponent(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;

		// Applies the desktop's font antialiasing hints when the toolkit provides them; the
		// property is null otherwise.
		@SuppressWarnings("unchecked")
		Map<RenderingHints.Key, ?> fontHints = (Map<RenderingHints.Key, ?>) Toolkit
				.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		if (fontHints != null) {
			g2.addRenderingHints(fontHints);
		}
		
		AffineTransform oldTransform = g2.getTransform();
		
		g2.scale(zoom, zoom);
		super.paintComponent(graphics);

        // The pixel width is divided by zoom, so a 300-pixel panel at zoom 2 draws a 150-unit-wide
        // header.
        waveform.drawHeader(g2, (int) Math.ceil(getWidth() / zoom));

        // Restores the unscaled transform so later painting on this graphics is not zoomed.
        g2.setTransform(oldTransform);
	}
}
