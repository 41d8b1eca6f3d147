/*
 * Scrollable, zoomable view of an MscDiagram's event rows that lets the user pick rows by mouse
 * and keyboard, with a ListSelectionModel holding the selection. Painting, hit tests and row sizes
 * work in unzoomed diagram units: mouse and clip positions are divided by zoom, and repaint areas
 * are multiplied by it. A press arms the hover row, the release commits the choice through
 * selectRange, and the arrow keys move the lead row. Changes to the model call valueChanged, which
 * repaints and scrolls the lead row into view.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("serial")
public final class ListSelectionPanel extends JPanel implements FocusListener,
        KeyListener, MouseListener, MouseMotionListener, Scrollable, ListSelectionListener {

	/**
	 * True from mouse press until selectRange runs; while set, the hover row gets an inner band in
	 * the brighter color.
	 */
	private boolean armed = false;
    private ListSelectionModel selectionModel;
    private MscDiagram waveform;
	/**
	 * Row under the pointer, or -1 for none.
	 */
	private int hoverRow = -1;
	private double zoom = 1.0;

	ListSelectionPanel(MscDiagram waveform, ListSelectionModel selectionModel) {
		this.waveform = waveform;
		this.selectionModel = selectionModel;
		addFocusListener(this);
		addKeyListener(this);
		// The motion listener is added only in mouseEntered and removed in mouseExited, so hover
		// tracking runs only while the pointer is inside.
		addMouseListener(this);
		selectionModel.addListSelectionListener(this);
		setBackground(Theme2.getCurrent().gridLight);
	}

	public final void setZoom(double zoom) {
		this.zoom = zoom;
		revalidate();
		repaint();
	}

	@Override
    public final void paintComponent(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;

		//antialiasing font hints
		@SuppressWarnings("unchecked")
		Map<RenderingHints.Key, ?> fontHints = (Map<RenderingHints.Key, ?>) Toolkit
				.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		if (fontHints != null) {
			g2.addRenderingHints(fontHints);
		}
		
		// The clip is read before scaling, so it is in component pixels and is divided by zoom
		// further down.
		Rectangle bounds = g2.getClipBounds();
		AffineTransform oldTransform = g2.getTransform();
		g2.scale(zoom, zoom);
		super.paintComponent(graphics);

		TraceViewModel trace = waveform.trace;
		int eventCount = trace.getSize();
        // Panel width in diagram units; a 300-pixel panel at zoom 1.5 gives 200.
        int width = (int) Math.ceil(getWidth() / zoom);
        int selectionStart = selectionModel.getMinSelectionIndex();
        int selectionEnd = selectionModel.getMaxSelectionIndex();
		// A selection or hover index past the end of a trace that has shrunk is treated as none.
		if (((selectionStart >= trace.getSize()))) {
			selectionStart = -1;
		}
		if (hoverRow >= trace.getSize()) {
			hoverRow = -1;
		}

		if (hoverRow != -1) {
			g2.setColor(waveform.selectionColor);
			g2.fillRect(0, MscDiagram.eventTop(hoverRow), width,
                    MscDiagram.logEventHeight);
			// The armed band is inset by 2 units at the top and bottom of the hover row.
			if (armed) {
				g2.setColor(waveform.brighterSelectionColor);
				g2.fillRect(0, MscDiagram.eventTop(hoverRow) + 2, width,
                        MscDiagram.logEventHeight - 4);
			}
		}

		if ((selectionStart != -1)) {
			g2.setColor(waveform.darkerSelectionColor);
            // Rows 2 to 4 give a rowCount of 3 and a fill of 3 row heights minus 4, inset by 2 at
            // each end; the focus outline sits one unit further inside.
            int rowCount = selectionEnd - selectionStart + 1;
            g2.fillRect(0, MscDiagram.eventTop(selectionStart) + 2, width, rowCount
                    * MscDiagram.logEventHeight - 4);
			if (hasFocus()) {
				g2.setColor(waveform.highlightColor);
                g2.drawRect(1, MscDiagram.eventTop(selectionStart) + 3, width - 3,
                        rowCount * MscDiagram.logEventHeight - 7);
			}
		}

		if (bounds == null) {
			waveform.drawEvents(g2, 0, eventCount - 1, hoverRow);
		} else {
            // Draws only the rows the clip touches, widened by one row on each side and clamped to
            // valid indices; clip rows 10 to 12 draw rows 9 to 13, and an empty trace passes start
            // 0 and end -1.
            int start = Math.max(
                    Math.min(MscDiagram.rowAt(bounds.getY() / zoom) - 1,
                            eventCount - 1) , 0);
            int end = Math.min(MscDiagram.rowAt((bounds.getY() + bounds.getHeight())
                    / zoom) + 1, eventCount - 1);
			waveform.drawEvents(g2, start, end, hoverRow);
		}
		
		// Restores the unscaled transform so later painting by Swing is not zoomed.
		g2.setTransform(oldTransform);
	}

	/**
	 * Clears the armed and hover state so the committed selection is drawn without the hover
	 * bands.
	 */
	private void selectRange(int start, int end) {
		armed = false;
		selectionModel.setSelectionInterval(start, end);
		hoverRow = -1;
		repaint();
	}

	@Override
    public final void mouseMoved(MouseEvent event) {
		int previousHoverRow = hoverRow;
		// Only the old and new hover rows are repainted, converted to pixels by multiplying by
		// zoom.
		hoverRow = MscDiagram.rowAt(event.getPoint().y / zoom);
		if (previousHoverRow != hoverRow) {
			if (previousHoverRow != -1) {
                repaint(0, (int) (MscDiagram.eventTop(previousHoverRow) * zoom),
                        getWidth(),
                        (int) (MscDiagram.logEventHeight * zoom));
			}
			if (hoverRow != -1) {
                repaint(0, (int) (MscDiagram.eventTop(hoverRow) * zoom), getWidth(),
                        (int) (MscDiagram.logEventHeight * zoom));
			}
		}
	}

	@Override
    public final void mouseDragged(MouseEvent event) {
	}

	@Override
    public final void mouseClicked(MouseEvent event) {
	}

	@Override
    public final void mouseEntered(MouseEvent event) {
		// Sets the hover row as soon as the pointer enters, before any motion event arrives.
		mouseMoved(event);
		addMouseMotionListener(this);
	}

	@Override
    public final void mouseExited(MouseEvent event) {
		removeMouseMotionListener(this);
		hoverRow = -1;
		repaint();
	}

	@Override
    public final void mousePressed(MouseEvent event) {
		// Takes the focus so that arrow keys reach keyReleased and the focus outline is drawn.
		grabFocus();
		armed = true;
		repaint();
	}

    @Override
    public final void mouseReleased(MouseEvent event) {
        // A release below the last row is clamped to the last row.
        int index = Math.min(MscDiagram.rowAt(event.getPoint().y / zoom),
                waveform.trace.getSize() - 1);
		if (event.isShiftDown()) {
			// Shift extends the selection from the anchor to the released row; otherwise the
			// single row is selected.
			selectRange(selectionModel.getAnchorSelectionIndex(), index);
		} else {
			selectRange(index, index);
		}
	}

	@Override
    public final Dimension getPreferredSize() {
		return new Dimension((int) (waveform.getDiagramWidth() * zoom),
				(int) (waveform.getDiagramHeight() * zoom));
	}

	@Override
    public final Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
    public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation,
                                                int direction) {
		// A unit scroll moves by one event row height.
		return MscDiagram.logEventHeight;
	}
	
	@Override
    public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation,
                                                 int direction) {
		// A block scroll moves by the whole visible height or width.
		if (orientation == SwingConstants.VERTICAL) {
			return visibleRect.height;
		} else {
			return visibleRect.width;
		}
	}

	@Override
    public final boolean getScrollableTracksViewportWidth() {
		if (getParent() instanceof JViewport) {
			// The panel stretches to fill a viewport that is wider than its preferred size and
			// scrolls when the viewport is narrower; the height rule below works the same way.
			return ((JViewport) getParent()).getWidth() > getPreferredSize().width;
		}
		return false;
	}

	@Override
    public final boolean getScrollableTracksViewportHeight() {
		if (getParent() instanceof JViewport) {
			return ((JViewport) getParent()).getHeight() > getPreferredSize().height;
		}
		return false;
	}

	@Override
    public final void focusGained(FocusEvent event) {
		repaint();
	}

	@Override
    public final void focusLost(FocusEvent event) {
		repaint();
	}

	@Override
    public final boolean isFocusable() {
		return true;
	}

	@Override
    public final void keyPressed(KeyEvent event) {
	}

	@Override
    public final void keyReleased(KeyEvent event) {
		// Starts from the lead index; with no selection the lead is -1, so Down selects row 0 and
		// Up does nothing, and the bounds checks stop at the last and first rows.
		int selectionEnd = selectionModel.getLeadSelectionIndex();
		TraceViewModel trace = waveform.trace;
		if (event.getKeyCode() == KeyEvent.VK_DOWN
				&& selectionEnd < trace.getSize() - 1) {
			selectionEnd++;
			if (event.isShiftDown()) {
				selectRange(selectionModel.getAnchorSelectionIndex(),
						selectionEnd);
			} else {
				selectRange(selectionEnd, selectionEnd);
			}
		}
		if (event.getKeyCode() == KeyEvent.VK_UP && selectionEnd > 0) {
			selectionEnd--;
			if (event.isShiftDown()) {
				selectRange(selectionModel.getAnchorSelectionIndex(),
						selectionEnd);
			} else {
				selectRange(selectionEnd, selectionEnd);
			}
		}
	}

	@Override
    public final void keyTyped(KeyEvent event) {
	}

	@Override
    public final void valueChanged(ListSelectionEvent event) {
		// An empty selection goes through selectRange to clear the armed and hover state;
		// otherwise the lead row is scrolled into view at its zoomed position.
		if (selectionModel.isSelectionEmpty()) {
			selectRange(-1, -1);
		} else {
            revalidate();
            repaint();
			scrollRectToVisible(new Rectangle(0, (int) (MscDiagram
					.eventTop(selectionModel.getLeadSelectionIndex()) * zoom),
					(int) (getWidth() * zoom), (int) (MscDiagram.logEventHeight * zoom)));
		}
	}
}
