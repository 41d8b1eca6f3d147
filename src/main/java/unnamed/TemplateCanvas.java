/*
 * Swing panel showing one template of a document as elements stored in an ElementTable, each type
 * handled by an ElementView from the handlers map. Model coordinates become pixels through
 * viewTransform, built from scale and the model bounds; those bounds also set the preferred size,
 * so changes to them are followed by revalidate, updateTransform and repaint in that order.
 * Painting draws an optional dotted grid, then visible elements in table order, then the selection
 * rectangle; hit tests walk that order backwards so the topmost element wins.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.system.EmptyTranslator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JViewport;

public abstract class TemplateCanvas extends JPanel implements CommonConstants {
    private Color gridColor = GRIDCOLOR;

    public int gridSpacing = GRIDMIN;

    private ViewOptions viewOptions;

    protected double scale = 1 * Main.mainOptions.fontScale;

    /**
     * Maps an element type to the ElementView that updates, paints, hit-tests and highlights
     * elements of that type.
     */
    protected Map handlers;

    protected boolean[] typeVisible;

    /**
     * Index into elements of the hovered element, or -1 for none.
     */
    private int hoverIndex = -1;
    public ElementTable elements;

    protected Document document = null;
    protected AbstractTemplate template = null;
    public Rectangle2D selectionArea;
    /**
     * Model bounds of the scrollable area; they fix the preferred size and the translation in
     * viewTransform.
     */
    protected double minX, minY, maxX, maxY;
    /**
     * While true, scheduleBoundsUpdate queues nothing; batch updates set it around their handler
     * loops and read the element bounds themselves afterwards.
     */
    protected boolean updatePending = false;
    public AffineTransform viewTransform = new AffineTransform();
    /**
     * Same hue as the selection outline at alpha 60 of 255, giving a translucent fill.
     */
    private final Color selectionFill = new Color(AREA_SELECT_COL.getRed(),AREA_SELECT_COL.getGreen(),AREA_SELECT_COL.getBlue(),60);

    boolean pendingRepaint = false;
    protected int count = 0;

    public TemplateCanvas(ViewOptions options) {
        this(options, null, null);
    }

    public TemplateCanvas(ViewOptions options, AbstractAction zoomIn, AbstractAction zoomOut) {
        viewOptions = options;

        setBackground(Theme2.getCurrent().gridLight);
        maxY = maxX = minX = minY = 0;
        // The starting extent of 1 by 1 keeps the bounds non-empty before any template is set.
        maxY = maxX = 1;

        if (zoomIn != null && zoomOut != null) {
            // Ctrl with the wheel zooms, negative rotation in and positive out; without Ctrl the
            // event goes to the parent so an enclosing scroll pane still scrolls.
            addMouseWheelListener(e -> {
                if (e.isControlDown()) {
                    if (e.getWheelRotation() < 0) {
                        zoomIn.actionPerformed(null);
                    } else {
                        zoomOut.actionPerformed(null);
                    }
                } else {
                    getParent().dispatchEvent(e);
                }
            });
        }
    }

    @Override
    public Dimension getPreferredSize() {
        // Model extent times scale, rounded up: a 300 by 200 extent at scale 1.5 gives 450 by 300
        // pixels.
        return new Dimension((int) Math.ceil(scale * (maxX - minX)),
                (int) Math.ceil(scale * (maxY - minY)));
    }

    /**
     * Coalesces bounds checks: however often this is called, at most one BoundsUpdater waits on
     * the event thread until it runs and clears the flag.
     */
    public final void scheduleBoundsUpdate() {
        if (!updatePending) {
            updatePending = true;
            EventQueue.invokeLater(new BoundsUpdater(this));
        }
    }

    final ElementTable elementsFor(AbstractTemplate t) {
        // Hands out the table only for the template now shown, so a caller holding any other
        // template gets null.
        return template == t ? elements : null;
    }

    public abstract void setDocument(Document doc);

    protected abstract void onTemplateSet(boolean refresh);

    /**
     * Pushes the current template into every handler, fully initialising or only updating, then
     * replaces the model bounds with the resulting element bounds, which can shrink them.
     */
    protected final void refreshElements(boolean updateOnly) {
        updatePending = true;
        if (updateOnly) {
            for (ElementView handler : (Collection<ElementView>) handlers.values()) {
                handler.updateTemplate(template);
            }
        } else {
            for (ElementView handler : (Collection<ElementView>) handlers.values()) {
                handler.initTemplate(template);
            }
        }
        updatePending = false;

        Rectangle2D bounds = elements.getBounds();
        minX = bounds.getMinX();
        minY = bounds.getMinY();
        maxX = bounds.getMaxX();
        maxY = bounds.getMaxY();
    }

    /**
     * Zooms so the model rectangle minx..maxx by miny..maxy fits the viewport, then scrolls to
     * that rectangle's top left corner; the canvas must already sit inside a JViewport.
     */
    public final void setViewBounds(double minx, double miny, double maxx, double maxy) {
        assert getGraphics() != null;
        assert getParent() instanceof JViewport;

        JViewport scp = (JViewport) getParent();
        Dimension viewSize = scp.getExtentSize();

        minX = minx;
        minY = miny;
        maxX = maxx;
        maxY = maxy;

        if (template != null) {
            // The smaller ratio keeps the whole rectangle visible: an 800 by 600 viewport on a 400
            // by 200 rectangle gives min(2, 3) = 2.
            scale = Math.min(viewSize.width / (maxx - minx), viewSize.height / (maxy - miny));
            updatePending = true;
            for (ElementView handler : (Collection<ElementView>) handlers.values()) {
                handler.updateTemplate(template);
            }
            updatePending = false;

            Rectangle2D bounds = elements.getBounds();
            // Bounds only widen here, so elements outside the requested rectangle stay reachable
            // by scrolling.
            minX = Math.min(bounds.getMinX(), minX);
            minY = Math.min(bounds.getMinY(), minY);
            maxX = Math.max(bounds.getMaxX(), maxX);
            maxY = Math.max(bounds.getMaxY(), maxY);
        }

        // Fill the entire viewport with some bounds set
        double screenWidth = viewSize.width / scale;
        double screenHeight = viewSize.height / scale;
        // Centres content smaller than the viewport: 800 pixels at scale 2 show 400 units, so a
        // 300 unit extent moves minX left by 50.
        if (screenWidth > maxX - minX) {
            minX -= (screenWidth - (maxX - minX)) / 2;
        }
        if (screenHeight > maxY - minY) {
            minY -= (screenHeight - (maxY - minY)) / 2;
        }

        revalidate();
        updateTransform();
        repaint();

        Point2D pos = new Point2D.Double(minx, miny);
        viewTransform.transform(pos, pos);
        // Simple scroll mode makes this jump repaint the whole view instead of blitting old
        // pixels; blitting is restored afterwards for normal scrolling.
        scp.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
        scp.setViewPosition(new Point((int) pos.getX(), (int) pos.getY()));
        scp.setScrollMode(JViewport.BLIT_SCROLL_MODE);
    }

    public final void setTemplate(AbstractTemplate temp) {
        assert (temp == null || temp.getDocument() == document);
        if (temp != template) {
            // The hover is cleared while the old template's table is still current, since its
            // index means nothing in the new one.
            setHoverIndex(-1);
            template = temp;
            onTemplateSet(false);
        }
    }

    public final AbstractTemplate getTemplate() {
        return template;
    }

    public final double getScale() {
        return scale;
    }

    /**
     * Maps a model point to pixels as (p - min) * scale: with scale 2 and minX 10, model x 15
     * lands on pixel 10.
     */
    protected final void updateTransform() {
        viewTransform.setToIdentity();
        viewTransform.scale(scale, scale);
        viewTransform.translate(-minX, -minY);
    }

    /**
     * Changes the zoom while keeping the centre of the visible area fixed horizontally, and
     * vertically too in template mode, then stores the new value in the template's #zoom property.
     */
    public final void setScale(double newval) {
        if (scale != newval) {
            if (getParent() instanceof JViewport) {
                JViewport vp = (JViewport) getParent();
                Point p = vp.getViewPosition();
                Dimension vs = vp.getExtentSize();
                try {
                    // Converts the viewport's pixel position back to model coordinates with the
                    // old transform.
                    viewTransform.inverseTransform(p, p);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                double sx = p.getX();
                double sy = p.getY();
                double sw = vs.width  / scale;
                double sh = vs.height / scale;

                double factor = scale / newval;
                // Going from scale 1 to 2 with 400 visible units gives factor 0.5 and a new width
                // of 200, so sx moves right by 100 and the centre stays put.
                sx += (sw - factor * sw)/2;
                if (EditorTab.templateMode) sy += (sh - factor * sh)/2;
                setViewBounds(sx, sy, sx + factor * sw, sy + factor * sh);
            } else {
                // setViewBounds updates all objects anyway
                scale = newval;
                onTemplateSet(true);
            }
            if (template != null) {
                template.setProperty("#zoom", newval);
            }
        }
    }

    public final void setShowGrid(boolean showGrid) {
        if (showGrid != viewOptions.showGrid) {
            viewOptions.showGrid = showGrid;
            repaint();
        }
    }

    public final void setTypeVisible(int type, boolean value) {
        // Only a real change toggles the included flag of every element whose mode matches
        // getVisibilityType for this type, then calls onTemplateSet(true) and repaints.
        if (typeVisible[type] != value) {
            typeVisible[type] = value;
            Enum mode = getVisibilityType(type);
            for (int i = 0; i < elements.size; i++) {
                if (mode.equals(elements.getMode(i))) {
                    elements.setIncluded(i, value);
                }
            }
            onTemplateSet(true);
            repaint();
        }
    }

    public abstract Enum getVisibilityType(int index);

    /**
     * Changes the spacing between grid lines.
     */
    public final void setGridSpacing(int spacing) {
        // Spacing below GRIDMIN is ignored, and a repaint is needed only while the grid is shown.
        if (spacing != gridSpacing && spacing >= GRIDMIN) {
            gridSpacing = spacing;
            if (viewOptions.showGrid) {
                repaint();
            }
        }
    }

    /**
     * Rounds down to a multiple of a: snapDown(17.5, 10) is 10 and snapDown(-3, 10) is -10.
     */
    private static double snapDown(double v, double a) {
        return Math.floor(v / a) * a;
    }

    /**
     * Rounds up to a multiple of a: snapUp(17.5, 10) is 20.
     */
    private static double snapUp(double v, double a) {
        return Math.ceil(v / a) * a;
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g;
        // The grid is skipped once its lines would be less than 2 pixels apart.
        if (viewOptions.showGrid && scale * gridSpacing >= 2) {
            Rectangle clip = g2d.getClipBounds();
            Rectangle2D bounds = (clip != null ? clip.getBounds2D() : elements.getBounds());

            Point2D minp = new Point2D.Double(bounds.getX(), bounds.getY());
            Point2D maxp = new Point2D.Double(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
            try {
                viewTransform.inverseTransform(minp, minp);
                viewTransform.inverseTransform(maxp, maxp);
            } catch (NoninvertibleTransformException nte) {
                throw new IllegalStateException(nte);
            }
            // The area goes to model space, widens to whole grid cells and comes back, so lines
            // sit on model multiples of gridSpacing: with spacing 10, scale 2 and minX 0, a clip
            // starting at pixel 35 maps to 17.5, snaps to 10 and returns as pixel 20.
            minp.setLocation(snapDown(minp.getX(), gridSpacing), snapDown(minp.getY(), gridSpacing));
            maxp.setLocation(snapUp(maxp.getX(), gridSpacing), snapUp(maxp.getY(), gridSpacing));
            viewTransform.transform(minp, minp);
            viewTransform.transform(maxp, maxp);

            final double dist = gridSpacing * scale;

            g2d.setColor(gridColor);

            for (double x = minp.getX(); x <= maxp.getX(); x += dist) {
                // The snapped start may lie left of the clip, so those columns are skipped; each
                // line is dotted with one pixel every 4 pixels.
                if (x < bounds.getX())
                    continue;
                int ix = (int)x;
                for (double y = minp.getY(); y <= maxp.getY(); y += 4)
                	g2d.drawLine(ix, (int)y, ix, (int)y);
            }
            for (double y = minp.getY(); y <= maxp.getY(); y += dist) {
                if (y < bounds.getY())
                    continue;
                int iy = (int)y;
                for (double x = minp.getX(); x < maxp.getX(); x += 4)
                	g2d.drawLine((int)x, iy, (int)x, iy);
            }
        }

        AffineTransform at = g2d.getTransform();
        // From here drawing is in model coordinates, so the clip read below is in model units too;
        // the saved transform comes back before the selection rectangle, which is in pixels.
        g2d.transform(viewTransform);

        Map hints = (Map) (Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints"));
        if (hints != null) {
            g2d.addRenderingHints(hints);
        }
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, Main.antialias ? RenderingHints.VALUE_ANTIALIAS_ON
                : RenderingHints.VALUE_ANTIALIAS_OFF);

        if (elements != null) {
            elements.sortIfNeeded();
            Rectangle2D viewArea = g2d.getClipBounds();
            if (viewArea == null) {
                viewArea = elements.getBounds();
            }
            final double minx = viewArea.getX();
            final double miny = viewArea.getY();
            final double maxx = minx + viewArea.getWidth();
            final double maxy = miny + viewArea.getHeight();
            double[] bbounds = elements.bounds;

            for (int i = 0; i < elements.size; i++) {
                int elemIndex;
                // Bounds are stored four per element as minx, miny, maxx, maxy, so k is the index
                // times 4; order gives the paint sequence.
                int k = (elemIndex = elements.order[i]) << 2;
                // An element is painted when any of its low four flag bits is set and its box
                // overlaps the clip.
                if ((elements.getFlags(elemIndex) & 0xf) > 0 && maxx >= bbounds[k] && maxy >= bbounds[k + 1]
                        && minx <= bbounds[k + 2] && miny <= bbounds[k + 3]) {
                    paintElement(elemIndex, g2d);
                }
            }
        }
        g2d.setTransform(at);

        if (selectionArea != null) {
            //Draw the selection box without anti-aliasing and the real fill with alpha and aa
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g2d.setColor(AREA_SELECT_COL);
            g2d.draw(selectionArea);
            if(Main.antialias){
                g2d.setPaint(selectionFill);
                g2d.fill(selectionArea);
            }

        }
    }

    protected abstract void paintElement(int elemIndex, Graphics2D g);

    public final void scrollToPoint(double x, double y) {
        Point2D pos = new Point2D.Double(x, y), pos2 = new Point2D.Double(x + 0, y + 0);
        viewTransform.transform(pos, pos);
        viewTransform.transform(pos2, pos2);
        scrollRectToVisible(new Rectangle((int) Math.floor(pos.getX()), (int) Math.floor(pos.getY()),
                (int) Math.ceil(pos2.getX() - pos.getX()), (int) Math.ceil(pos2.getY() - pos.getY())));
    }

    private void repaintArea(double x, double y, double w, double h) {
        Point2D a = new Point2D.Double(x, y), b = new Point2D.Double(x + w, y + h);
        viewTransform.transform(a, a);
        viewTransform.transform(b, b);
        // The origin is floored and the size rounded up so the repaint covers partly touched
        // pixels at both edges.
        repaint((int) Math.floor(a.getX()), (int) Math.floor(a.getY()), (int) Math.ceil(b.getX() - Math.floor(a.getX())),
                (int) Math.ceil(b.getY() - Math.floor(a.getY())));
    }

    public final void repaintElement(int index) {
        assert (index < elements.size);
        double[] bbounds = elements.bounds;

        int k = index << 2;
        repaintArea(bbounds[k], bbounds[k + 1], bbounds[k + 2] - bbounds[k], bbounds[k + 3] - bbounds[k + 1]);
    }

    public final int findAnyElementAt(double x, double y) {
        elements.sortIfNeeded();
        double[] bbounds = elements.bounds;

        // Walks the paint order backwards so the element drawn last, on top, is found first; the
        // box check is cheap and the handler's containsPoint does the exact shape test.
        for (int i = elements.size - 1; i >= 0; i--) {
            int elemIndex, k = (elemIndex = elements.order[i]) << 2;
            Enum type = elements.getMode(elemIndex);
            if (typeVisible[type.ordinal()] && x >= bbounds[k] && y >= bbounds[k + 1] && x <= bbounds[k + 2] && y <= bbounds[k + 3]
                    && ((ElementView) handlers.get(type)).containsPoint(elements, elemIndex, x, y)) {
                return elemIndex;
            }
        }
        return -1;
    }

    public final int findElement(double x, double y, Enum type) {
        elements.sortIfNeeded();
        double[] bbounds = elements.bounds;

        for (int i = elements.size - 1; i >= 0; i--) {
            int elemIndex, k = (elemIndex = elements.order[i]) << 2;
            // Unlike findAnyElementAt this ignores type visibility, matches one type only and
            // widens each box by 3 model units on every side.
            if (elements.getMode(elemIndex) == type && x >= bbounds[k] - 3 && y >= bbounds[k + 1] - 3 && x <= bbounds[k + 2] + 3
                    && y <= bbounds[k + 3] + 3 && ((ElementView) handlers.get(type)).containsPoint(elements, elemIndex, x, y)) {
                return elemIndex;
            }
        }
        return -1;
    }

    public final int findElementWithFallback(double x, double y, Enum type1, Enum type2) {
        int idx = findElement(x, y, type1);
        return (idx != -1 ? idx : findElement(x, y, type2));
    }

    /**
     * Passing the types in order of preference.
     */
    public final int findElementWithFallbacks(double x, double y, Enum type1, Enum type2, Enum type3) {
        int idx1 = findElement(x, y, type1), idx2 = findElement(x, y, type2);
        // The first type with a hit wins, and -1 means none of the three matched.
        return (idx1 != -1 ? idx1 : (idx2 != -1 ? idx2 : findElement(x, y, type3)));
    }

    public final int indexOfElement(Object ne, Enum type) {
        return elements.indexOf(ne, type);
    }

    public final int indexOfElementEither(Object ne, ElementKind type1, ElementKind type2) {
        int index = elements.indexOf(ne, type1);
        return index != -1 ? index : elements.indexOf(ne, type2);
    }

    public final Object getElementObject(int elemIndex) {
        return elements.objects[elemIndex];
    }

    public Enum getElementType(int elemIndex) {
        return elements.getMode(elemIndex);
    }

    public final boolean isSelected(int elemIndex) {
        return elements.isSelected(elemIndex);
    }

    public final void setSelected(int elemIndex, boolean sel) {
        if (elements.isSelected(elemIndex) != sel) {
            // Only a real change writes the flag and repaints the element's area.
            elements.setFlag(elemIndex, sel, 4);
            repaintElement(elemIndex);
        }
    }

    /**
     * Hover highlighting goes through the handler's setSelected: the old element is switched off
     * before the new one is switched on, and -1 clears it.
     */
    public final void setHoverIndex(int index) {
        if (hoverIndex != index) {
            if (hoverIndex >= 0) {
                ((ElementView) handlers.get(elements.getMode(hoverIndex))).setSelected(elements, hoverIndex, false);
            }
            hoverIndex = index;
            if (hoverIndex >= 0) {
                ((ElementView) handlers.get(elements.getMode(hoverIndex))).setSelected(elements, hoverIndex, true);
            }
        }
    }

    public final ElementView getHandler(Enum type) {
        return (ElementView) handlers.get(type);
    }

    @Override
    public void print(Graphics g) {
        // Printing draws only this panel's own grid and elements through the same path as the
        // screen.
        paintComponent(g);
    }

    /**
     * Opens the export dialog for the current template, titled with its name property, with the
     * element bounds in model units rounded up as default size and the export directory plus that
     * name as default path; a template must be set.
     */
    public final void exportTo(File file, ViewOptions vo, Translator tran) {
        ExportProperties dialog = new TemplateExporter(this, file, vo, tran);
        final String name = (String) template.getProperty("name").getValue();
        dialog.setTitle(name);

        Rectangle2D bounds = elements.getBounds();
        Dimension size = new Dimension((int) Math.ceil(bounds.getWidth()), (int) Math.ceil(bounds.getHeight()));
        ExportProperties.setDefaultSize(dialog.sizeSelector, size);
        dialog.setFilePath(new File(Main.getExportDir(), name).getAbsolutePath());

        dialog.showExportDialog(this, MessageFormat.format(Main.LOCALE.getString("m_exportingTemplate"), name), name);
    }

    public final void exportToDocumentFile(ViewOptions vo) {
        // Uses the file held in the document's #file property, with an EmptyTranslator in place of
        // a caller's translator.
        File file = (File) template.getDocument().getPropertyValue("#file");
        exportTo(file, vo, new EmptyTranslator());
    }

}
