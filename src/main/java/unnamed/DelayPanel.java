/*
 * Draws the transitions of a ChoiceModel as a scrollable timeline and reacts to the model's
 * notifications. Row 0 is a header with time ticks, and transition i occupies row i+1, where each
 * delay range is a coloured block placed by pixelsPerUnit; lines for the limit, the chosen delay
 * and the hover cursor are drawn on top. DelayMouseHandler writes hoverPoint and highlighted and
 * calls the model, and the model's callbacks resize the panel, repaint it or rebuild the flags.
 * rowHeight and pixelsPerUnit are recomputed in every paint from the font and the current width,
 * and the mouse handler uses the values left by the last paint.
 */
package unnamed;

import com.talvitec.engine.Range;
import com.talvitec.gui.Main;
import com.talvitec.model.system.concrete.ConcreteTransitionDelays;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

public final class DelayPanel extends JPanel implements TraceListener2, Scrollable {
	/**
	 * End of the axis in time units; it is copied from the model only in traceRemoved.
	 */
	private double maxDelay = 10;
	
	private static final Font font = UIManager.getFont("Label.font").deriveFont(Font.PLAIN);

	int rowHeight = Math.round(1.214f * font.getSize()) + 1;
	double pixelsPerUnit = 30;
	
	/**
	 * One hover flag per range per transition, indexed like the model's range lists.
	 */
	boolean[][] highlighted;
	Point hoverPoint;
	/**
	 * Per-player colours, shared by all panels and grown on demand; hue, saturation and brightness
	 * hold the next colour to add.
	 */
	private static final Vector palette;
	private static double hue = 0.33;
	private static double saturation = 0.45;
	private static double brightness = 0.85;
	
	static {
		palette = new Vector();
	}
	
	private static final Color gridColor;
	private static final Color selectionColor;
	private static final Color selectedTextColor;
	private static final Color cursorColor;
	private Color delayColor = Main.isDarkTheme() ? Color.getHSBColor(1f/3, 0.58f, 0.4f) : Color.getHSBColor(1f/3, 0.58f, 0.86f);
	private static final Color blockedColor;
	
	final ChoiceModel model;
	private final MouseInputAdapter mouseHandler = new DelayMouseHandler(this);
	private static boolean assertionsDisabled = !DelayPanel.class.desiredAssertionStatus();
	
	static {
		new Color(206, 207, 255);
		
		gridColor = Color.LIGHT_GRAY;
		selectionColor = UIManager.getColor("TextArea.selectionBackground") != null
				? UIManager.getColor("TextArea.selectionBackground")
				: new Color(184, 207, 229); // Some whitish blue
		// Without a theme colour, the text colour is the inverse of the selection colour, so
		// 184,207,229 gives 71,48,26.
		selectedTextColor = UIManager.getColor("TextArea.foreground") != null
				? UIManager.getColor("TextArea.foreground")
				: new Color(255 - selectionColor.getRed(), 255 - selectionColor.getGreen(), 255 - selectionColor.getBlue());
		new Color(255, 0, 0, 150);
		cursorColor = Color.black;
		blockedColor = new Color(240, 50, 50);
	}
	
	public DelayPanel(ChoiceModel model) {
		if (model == null)
			throw new IllegalArgumentException("choice model must be non null");
		this.model = model;
		model.addListener(this);
		// Builds the hover flags for the current transitions; that work is queued, so it runs
		// after the constructor returns.
		traceChanged(model);

		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}
	
	@Override
	public final void paintComponent(Graphics g) {
		final ConcreteTransitionDelays[] transitions = model.transitions;
		Map desktopHints;

		if ((desktopHints = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints")) != null)
			((Graphics2D)g).addRenderingHints(desktopHints);
		((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
			Main.antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);

		super.paintComponent(g);

		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		rowHeight = fm.getHeight() + 1;
		int y, max = 0, count = transitions.length;
		
		// The whole axis fits the current width: 600 pixels over 20 units gives 30 pixels per
		// unit.
		pixelsPerUnit = getWidth() / maxDelay;

		// Print the choice between transition delays 
		final int minColumn = Math.min(count, g.getClipBounds().y / rowHeight);
		final int maxColumn = Math.min(count, (g.getClipBounds().y + g.getClipBounds().height) / rowHeight);
		
		int selected = model.selectedIndex;
		
			//update rectangles
			for (int i = minColumn; i < maxColumn; i++) {
				final ConcreteTransitionDelays delays = transitions[i];
				// left tracks the end of the previous block, so the gap before each range is
				// filled with the background.
				int left = toPixel(0, 10);
	
				// Skips painting while the flags have not yet been rebuilt for the new
				// transitions.
				if (highlighted.length < maxColumn)
					break;
	
				for (Range r : (List<Range>) (List) delays.getRanges().getRanges()) {					final Color color;
					// Status 0 and 2 use the delay colour, 1 uses the blocked colour, and any
					// other value uses a colour per player.
					switch (delays.getStatus()) {
						case 0:
						case 2:
							color = delayColor;
							break;
						case 1:
							color = blockedColor;
							break;
						default:
							final int player = delays.getPlayer();
							
							// Adds colours until the player's index exists. Hue steps by 0.19 and
							// wraps, each hue wrap raises saturation by 0.25, and each saturation
							// wrap raises brightness; player 2 needs three entries, with hues
							// 0.33, 0.52 and 0.71.
							while (player >= palette.size()) {	//while we cannot access the index of the Player
								palette.addElement(Color.getHSBColor((float) hue, (float) saturation, (float) brightness));
								hue = hue + 0.19;
								
								if (hue > 1.0) {
									hue = hue - 1.0;
									saturation += 0.25;
									
									if (saturation > 1.0) {
										saturation = 0.25;
										brightness += 0.25;
										
										if (brightness > 1.0)
											brightness = 0.25;
									}
								}
							}
							color = (Color)palette.elementAt(player);
					}
					int right = toPixel(r.start, 10);
					int to = toPixel(r.end, getWidth());
					// Keeps the gap fill from running past the block end.
					if (right > to)
						right = to;
					
					int rangeInd = delays.getRanges().getRanges().indexOf(r);
					if (highlighted[i].length <= rangeInd)
						break;
					boolean hover = highlighted[i][rangeInd];

					g.setColor(getBackground());
					g.fillRect(left, (i + 1) * rowHeight, right - left, rowHeight);
					// Selectable rows brighten on hover; other rows are darkened and return to the
					// base colour on hover.
					if (delays.isSelectable())
						g.setColor(hover ? color.brighter() : color);
					else
						g.setColor(hover ? color : color.darker());
					g.fillRect(right, (i + 1) * rowHeight, to - right, rowHeight);
					g.setColor(gridColor);
					g.drawRect(right, (i + 1) * rowHeight, to - right, rowHeight);

					left = to;
				}
			}
			g.setColor(gridColor);
			for (int i = minColumn; i < maxColumn; i++) {
				g.drawLine(0, (i + 2) * rowHeight, getWidth(), (i + 2) * rowHeight);
			}
	
		if (selected >= minColumn && selected < maxColumn) {
			g.setColor(selectionColor);
			g.drawRect(0, (selected + 1) * rowHeight, getWidth() - 1, rowHeight);
			g.drawRect(1, (selected + 1) * rowHeight + 1, getWidth() - 3, rowHeight - 2);
		}
		g.setColor(Color.BLUE);
		
		// The limit line runs from the header down to the last painted row.
		if (!model.limit.isUnbounded()) { //draw the limit between labels and green delays
			y = toPixel(model.limit.getDoubleValue(), 10);
			g.drawLine(y, rowHeight, y, rowHeight + maxColumn * rowHeight);
		}
		
		// A delay at or near zero draws no cursor line, so none is shown after reset.
		if (model.delay > 0.01) {
			g.setColor(cursorColor);
			y = toPixel(model.delay, 10);
			g.drawLine(y, 0, y, getHeight());
		}
		
		if (hoverPoint != null) {
			g.setColor(cursorColor);
			g.drawLine((int)hoverPoint.getX(), 0, (int)hoverPoint.getX(), getHeight());
		}
		
		for (int i = minColumn; i < maxColumn; i++) {
			String delta = transitions[i].getTransitionDescription();
			int width = (int)g.getFontMetrics().getStringBounds(delta, g).getWidth();
			// Adding the viewport's x offset keeps the descriptions at the visible left edge while
			// scrolling sideways; this needs the panel to sit in a JViewport.
			int offset = (int)((JViewport)getParent()).getViewPosition().getX();
			g.setColor(i == selected ? selectedTextColor : getForeground());
			max = Math.max(max, width);
			g.drawString(delta, offset + 4,	(i + 2) * rowHeight - fm.getDescent());
		}
		
		//draw the labels
		FontMetrics fontmetrics = g.getFontMetrics();
		g.setColor(getBackground());
		// The header strip is repainted at the top of the visible area, covering rows scrolled
		// under it, so the ticks stay in view.
		g.fillRect(0, getVisibleRect().y, getWidth(), rowHeight + 1);
		g.setColor(getForeground());
		int j = getVisibleRect().y + fontmetrics.getHeight() + 1;
		g.drawLine(0, j, getWidth(), j);
		// Ticks are spaced so that each label has room for 1.2 times the width of the maxDelay
		// text.
		double ticks[] = FontScaler.scaleTicks((double)fontmetrics.stringWidth(Double.toString(maxDelay)) * 1.2D, 0.0D, maxDelay, 1.0D, 1.0D / pixelsPerUnit, 0.0D, getWidth());
		for(int k = 0; k < ticks.length; k++) {
			double d = ticks[k];
			int i = toPixel(d, 10);
			g.drawLine(i, j - 4, i, j);
			g.drawString(Double.toString(d), i + 2, j - 2);
		}
	}
	
	/**
	 * Maps time units to pixels: 2.5 at 30 pixels per unit gives 75, and either infinity returns
	 * the caller's fallback.
	 */
	final int toPixel(double v, int inf) {
		return Double.isInfinite(v) ? inf : (int)Math.round(v * pixelsPerUnit);
	}
	
	private void updatePreferredSize() {
		// One header row plus one row per transition: 4 transitions at rowHeight 17 give 86. The
		// width is nominal, since the panel tracks the viewport width.
		int height = rowHeight * (model.transitions.length + 1) + 1;
		
		setPreferredSize(new Dimension(640, height));
		revalidate();
	}
	
	@Override
	public final void traceAdded(ChoiceModel model) {
		updatePreferredSize();
		repaint();
	}
	
	@Override
	public final void traceRemoved(ChoiceModel model) {
		if (!assertionsDisabled && !EventQueue.isDispatchThread())
			throw new AssertionError();
		maxDelay = model.maxDelay;
		repaint();
	}
	
	@Override
	public final void traceChanged(final ChoiceModel model) {
		// Rebuild the hover flags later on the event queue
		SwingUtilities.invokeLater(() -> {
			// Replaces the whole array, so each row gets as many flags as its transition has
			// ranges, all false.
			highlighted = new boolean[model.transitions.length][];
			for (int i = 0; i < highlighted.length; i++)
				highlighted[i] = new boolean[model.transitions[i].getRanges().getRanges().size()];

			updatePreferredSize();
			repaint();
		});
	}
	
	@Override
	public final void traceSelected(ChoiceModel model) {
		updatePreferredSize();
	}
	
	@Override
	public final void traceCleared(ChoiceModel model) {
		repaint();
	}
	
	@Override
	public final Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}
	
	@Override
	public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// Vertical scrolling moves one row.
		if (orientation == SwingConstants.VERTICAL)
			return rowHeight; // some font dependent limit
		// Horizontal scrolling moves one time unit when that is at least 2 pixels, otherwise a
		// twentieth of the visible width.
		if (pixelsPerUnit >= 2)
			return (int)pixelsPerUnit;
		return visibleRect.width / 20;
	}
	
	@Override
	public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		if (orientation == SwingConstants.VERTICAL)
			return visibleRect.height - visibleRect.height % rowHeight;
		if (pixelsPerUnit >= 2)
			return visibleRect.width - visibleRect.width % (int)Math.round(pixelsPerUnit);
		return visibleRect.width;
	}
	
	@Override
	public final boolean getScrollableTracksViewportWidth() {
		// The width follows the viewport, so the next paint fits the axis to it; the height does
		// not, so rows scroll vertically.
		return true;
	}
	
	@Override
	public final boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
