/*
 * Template canvas that also records trace coverage: each element kind is drawn by an ElementView
 * handler taken from a kind-to-handler map, and per-element visit counts live packed in the
 * element table. setDocument lets handlers create their elements, setTemplate then lays them out,
 * and onTemplateSet fixes the drawing bounds. The static exportTrace and renderTraceImage build a
 * throwaway canvas, size it in a first layout pass and then print it to a vector stream or an
 * image. Counting calls update packedCounts, the running maximum in total and the visited lists;
 * tooltips appear only while tracing is enabled.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.AbstractAction;
import javax.swing.JViewport;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;

public class ElementSpec extends TemplateCanvas implements CoverageListener {

	private ArrayList visitedLocations;
	private ArrayList visitedEdges;

	public ElementSpec(Map map, ViewOptions viewOptions) {
		this(map, viewOptions, null, null);
	}

	/**
	 * The action arguments go only to the superclass; the short constructor passes null for both.
	 */
	public ElementSpec(Map map, ViewOptions viewOptions,
			AbstractAction cumulativeAction, AbstractAction highlightAction) {
		super(viewOptions, cumulativeAction, highlightAction);
		visitedLocations = new ArrayList();
		visitedEdges = new ArrayList();
		// Copying the map means later changes to the caller's map do not alter which handler
		// paints each kind.
		handlers = new HashMap(map);
		// One visibility flag per ElementKind, indexed by ordinal; all start true, and only the
		// eight label kinds below then follow the view options.
		typeVisible = new boolean[ElementKind.copyValues().length];
		Arrays.fill(typeVisible, true);
		elements = new ElementKindTable();
		setTypeVisible(ElementKind.SELECT.ordinal(), viewOptions.showSelectionLabels);
		setTypeVisible(ElementKind.GUARD.ordinal(), viewOptions.showGuardLabels);
		setTypeVisible(ElementKind.SYNC.ordinal(), viewOptions.showSyncLabels);
		setTypeVisible(ElementKind.ASSIGNMENT.ordinal(), viewOptions.showUpdateLabels);
		setTypeVisible(ElementKind.PROBABILITY.ordinal(), viewOptions.showProbabilityLabels);
		setTypeVisible(ElementKind.INVARIANT.ordinal(), viewOptions.showInvariantLabels);
		setTypeVisible(ElementKind.EXPONENTIALRATE.ordinal(), viewOptions.showExponentialRateLabels);
		setTypeVisible(ElementKind.COMMENTS.ordinal(), viewOptions.showCommentsLabels);
	}

	@Override
	public final void setDocument(Document newDocument) {
		// Passing the current document again does nothing, not even a repaint.
		if (newDocument != document) {
			if (document != null) {
				// Each handler gets initDocument with the outgoing document before the field is
				// replaced.
				Iterator it = handlers.values().iterator();
				while (it.hasNext()) {
					((ElementView) it.next()).initDocument(document);
				}
			}
			document = newDocument;
			// The template is cleared because it belonged to the previous document; callers set a
			// new one afterwards.
			template = null;
			if (document != null) {
				// Every map entry gets createElement with this canvas, its kind key and the new
				// document.
				Iterator it = handlers.entrySet().iterator();

				while (true) {
					if (it.hasNext()) {
						Entry<ElementKind, ElementView> entry;
						((ElementView) (entry = (Entry) it.next()).getValue())
								.createElement(this, (ElementKind) entry.getKey(), document);
					} else {
						break;
					}
				}
			}
			repaint();
		}
	}

	@Override
	protected final void onTemplateSet(boolean newDocument) {
		// A false flag starts a fresh ElementKindTable, dropping stored elements and counts before
		// refreshElements rebuilds them.
		if (!newDocument) {
			elements = new ElementKindTable();
		}
		if (template != null) {
			refreshElements(newDocument);
			// center the template when it is smaller than the visible area
			if (getParent() instanceof JViewport) {
				// Extent is converted from pixels to model units by dividing by scale; e.g. an 800
				// px wide viewport at scale 2 is 400 units.
				double extentWidth = ((JViewport) getParent()).getExtentSize().width / scale;
				double extentHeight = ((JViewport) getParent()).getExtentSize().height / scale;

				if (extentWidth > maxX - minX) {
					// minX moves left by half the spare width, centering the content: with minX 0,
					// maxX 300 and extent 400, the spare 100 gives minX -50.
					minX = minX - (extentWidth - maxX + minX) / 2;
				}
				if (extentHeight > maxY - minY) {
					minY = minY - (extentHeight - maxY + minY) / 2;
				}
			}
		} else {
			// Without a template the bounds fall back to the unit square, so layout still has a
			// non-empty area.
			maxX = 1.0;
			maxY = 1.0;
			minY = 0.0;
			minX = 0.0;
		}
		revalidate();
		updateTransform();
		repaint();
	}

	private static Map createRenderers(final ViewOptions viewOptions, final Translator translator) {
		// Eight kinds get translated text labels, each naming the element type ("#location" or
		// "#edge") and the property shown; transitions, locations, branch points and comments get
		// their own renderers.
		Map map = new HashMap();
		map.put(ElementKind.STATENAME, new TranslatedLabelRenderer(viewOptions,
				"#location", "name", translator));
		map.put(ElementKind.INVARIANT, new TranslatedLabelRenderer(viewOptions,
				"#location", "invariant", translator));
		map.put(ElementKind.EXPONENTIALRATE, new TranslatedLabelRenderer(viewOptions,
				"#location", "exponentialrate", translator));
		map.put(ElementKind.SELECT, new TranslatedLabelRenderer(viewOptions,
				"#edge", "select", translator));
		map.put(ElementKind.GUARD, new TranslatedLabelRenderer(viewOptions,
				"#edge", "guard", translator));
		map.put(ElementKind.ASSIGNMENT, new TranslatedLabelRenderer(viewOptions,
				"#edge", "assignment", translator));
		map.put(ElementKind.SYNC, new TranslatedLabelRenderer(viewOptions,
				"#edge", "synchronisation", translator));
		map.put(ElementKind.PROBABILITY, new TranslatedLabelRenderer(viewOptions,
				"#edge", "probability", translator));
		map.put(ElementKind.TRANSITION, new TransitionHighlighter());
		map.put(ElementKind.LOCATION, new LocationHighlighter());
		map.put(ElementKind.BRANCH_POINT, new BranchPointRenderer());
		map.put(ElementKind.COMMENTS, new CommentRenderer(viewOptions));
		return map;
	}

	public static Dimension exportTrace(final Template template, final OutputStream out,
			final GraphicsSource graphicsSource, final UserProperties pdfProperties, final ViewOptions viewOptions,
			final Translator translator, final double scale) {
		// Two passes: the first lays the canvas out against a graphics object writing to
		// NullOutputStream, only to learn the preferred size.
		Map map = createRenderers(viewOptions, translator);
		VectorGraphics graphics = graphicsSource.createGraphics(new NullOutputStream(), new Dimension(10, 10));
		ElementSpec canvas = new ExportTraceView(map, viewOptions, graphics);
		graphics.startExport();
		canvas.setVisible(true);
		canvas.setScale(scale);
		canvas.setDocument(template.getDocument());
		canvas.setTemplate(template);
		graphics.endExport();
		Dimension size = canvas.getPreferredSize();
		// The second pass writes to the real stream, sized exactly to what the first pass
		// measured.
		graphics = graphicsSource.createGraphics(out, size);
		if (pdfProperties != null) {
			// The bounding box is applied only when the "Talvitec.Encapsulated" key is present.
			if (pdfProperties.containsKey("Talvitec.Encapsulated")) {
				ExportProperties.applyBoundingBox(pdfProperties, size);
			}
			graphics.setProperties(pdfProperties);
		}
		graphics.startExport();
		canvas.print(graphics);
		graphics.endExport();
		// Detaching the document lets every handler get initDocument for it before the canvas is
		// dropped.
		canvas.setDocument(null);
		return size;
	}

	public static Image renderTraceImage(final Template template, final Translator translator, final double scale) {
		Map map = createRenderers(Main.displayOptions, translator);
		// The 10x10 indexed image only supplies a Graphics for the sizing layout; the result is
		// drawn into a separate ARGB image of the measured size.
		Graphics graphics = (new BufferedImage(10, 10, BufferedImage.TYPE_BYTE_INDEXED)).getGraphics();
		ElementSpec canvas = new GraphicsTemplateRenderer(map, Main.displayOptions, graphics);
		canvas.setVisible(true);
		canvas.setScale(scale);
		canvas.setDocument(template.getDocument());
		canvas.setTemplate(template);
		Dimension size = canvas.getPreferredSize();
		final Image image = new BufferedImage((int) size.getWidth(), (int) size.getHeight(),
				BufferedImage.TYPE_INT_ARGB_PRE);
		canvas.print(image.getGraphics());
		canvas.setDocument(null);
		return image;
	}

	@Override
	public final void resetCounts() {
		// Clears both packed counts and the maximum; count is zeroed too, as the counting
		// methods reuse it.
		Arrays.fill(elements.packedCounts, 0);
		elements.total = 0;
		count = 0;
		visitedLocations.clear();
		visitedEdges.clear();
	}

	@Override
	public final void disableTrace() {
		// Clearing pendingRepaint also makes getTooltip return null from now on.
		pendingRepaint = false;
		elements.mode = CoverageMode.DISABLED;
		resetCounts();
	}

	@Override
	public final void enableTrace(final boolean cumulative) {
		// Setting pendingRepaint turns on tooltips; cumulative picks HEATMAP over NORMAL, and
		// counts are kept either way.
		pendingRepaint = true;
		if (cumulative) {
			elements.mode = CoverageMode.HEATMAP;
		} else {
			elements.mode = CoverageMode.NORMAL;
		}
	}

	@Override
	protected final void paintElement(int keyInt, Graphics2D g2D) {
		// Hidden kinds are skipped, so their handler is not consulted at all.
		ElementKind key = getCategory(keyInt);
		if (typeVisible[key.ordinal()])
			((ElementView) handlers.get(key)).paint(elements, keyInt, g2D);
	}

	public final ElementKind getCategory(int elementId) {
		// The table's mode for the id is cast to ElementKind; a value of another type throws
		// ClassCastException.
		return (ElementKind) ElementKind.class.cast(elements.getMode(elementId));
	}

	@Override
	public final void updateCounts(Node element, int delta, int timeSoFar) {
		int idx = timeSoFar;
		int done = delta;
		Node subject = element;
		int position = -1;
		// The visited lists act as stacks undone in reverse: an entry is pushed when a count first
		// rises from 0, and popped when a negative delta brings it to 0 or below.
		if (subject instanceof Location) {
			position = elements.indexOf(subject, ElementKind.LOCATION);
			if (done > 0) {
				if (elements.getTraceCoverage(position) == 0)
					visitedLocations.add(idx);
			} else if (elements.getTraceCoverage(position) <= -done)
				visitedLocations.remove(visitedLocations.size() - 1);

		} else {
			if (subject instanceof Edge) {
				position = elements.indexOf(subject, ElementKind.TRANSITION);
				if (done > 0) {
					if (elements.getTraceCoverage(position) == 0)
						visitedEdges.add(idx);
				} else if (elements.getTraceCoverage(position) <= -done)
					visitedEdges.remove(visitedEdges.size() - 1);
			} else {
				if (subject instanceof BranchPoint) {
					position = elements.indexOf(subject, ElementKind.BRANCH_POINT);
				}
			}
		}
		int i = position;

		ElementTable subj = super.elements;
		int j = done;
		int target;

		target = i;
		// The delta goes into the low part of the packed int, and total keeps the largest trace
		// coverage seen, which resetCounts clears.
		subj.packedCounts[target] += j;
		((ElementTable) (subj)).total = Math.max(((ElementTable) (subj)).total,
				((ElementTable) (subj)).getTraceCoverage(target));
		repaintElement(i);
		repaint();
	}

	@Override
	public final void addCount(Node element, int delta) {
		int strip;
		ElementKind category;
		if (element instanceof Location) {
			category = ElementKind.LOCATION;
		} else if (element instanceof Edge) {
			category = ElementKind.TRANSITION;
		} else {
			// Nodes other than locations and edges are ignored here, unlike updateCounts, which
			// also handles branch points.
			return;
		}
		strip = elements.indexOf(element, category);
		// Shifted left 16 bits, the delta lands in the upper part of the packed int: a delta of 1
		// adds 65536, leaving the updateCounts part untouched.
		elements.packedCounts[strip] += (delta << 16);
		// Only this element is repainted, not the whole canvas.
		repaintElement(strip);
	}

	public final String getTooltip(int elementNumber) {
		if (!pendingRepaint)
			return null;
		String tooltip = null;
		int tot = elements.getPartCoverage(elementNumber);
		int sel = elements.getTraceCoverage(elementNumber);
		// Elements with both counts zero get no tooltip.
		if (sel != 0 || tot != 0) {
			tooltip = "Visited <b>" + sel + "</b> times by entire trace and <b>" + tot + "</b> times until current position.";
		}
		return tooltip;
	}

	@Override
	public final ArrayList getVisitedLocations() {
		// The live list is returned, so callers see later pushes, pops and clears.
		return visitedLocations;
	}

	@Override
	public final ArrayList getVisitedEdges() {
		return visitedEdges;
	}

	@Override
	public final int countLocations() {
		// count is the result: zeroed, the template walked with LocationCounter,
		// then returned.
		count = 0;
		template.acceptSafe(new LocationCounter(this));
		return count;
	}

	@Override
	public final int countEdges() {
		// Same pattern as countLocations: count is zeroed, accumulated by EdgeCounter during the
		// walk, then returned.
		count = 0;
		template.acceptSafe(new EdgeCounter(this));
		return count;
	}

	@Override
	public final Enum getVisibilityType(int id) {
		// The id is treated as an ElementKind ordinal.
		return ElementKind.copyValues()[id];
	}

	@Override
	public Enum getElementType(int elementId) {
		return getCategory(elementId);
	}
}
