/*
 * Editor panel for one template. The constructor maps each ElementKind to its renderer or resolver
 * and builds a TemplateGraphView canvas from that map. setTool switches a label kind on or off in
 * viewOptions and on the canvas. handleAltClick picks an editing tool from whatever is under the
 * pointer, and activateTool ends the current mode, installs the new tool and enters it. A dropped
 * or pasted template is merged into this template, and the elements it adds are selected.
 */
package unnamed;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Template;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.TransferHandler;

public final class TemplateEditorPanel extends EditorPanel {

    public TemplateEditorPanel(AbstractAction action, AbstractAction rightaction) {
        Map renderers = new HashMap<>();
        // The location and edge renderers receive the kinds of their attached labels, and each of
        // those kinds also gets its own renderer below.
        renderers.put(ElementKind.LOCATION, new LocationRenderer(12, ElementKind.INVARIANT, ElementKind.STATENAME, ElementKind.EXPONENTIALRATE, ElementKind.COMMENTS));
        // Label renderers read the named property: location labels use "#location", edge labels
        // use "#edge".
        renderers.put(ElementKind.STATENAME, new LabelRenderer(this.viewOptions, 10, "#location", "name"));
        renderers.put(ElementKind.INVARIANT, new LabelRenderer(this.viewOptions, 10, "#location", "invariant"));
        renderers.put(ElementKind.EXPONENTIALRATE, new LabelRenderer(this.viewOptions, 10, "#location", "exponentialrate"));
        renderers.put(ElementKind.TRANSITION, new EdgeRenderer(6, ElementKind.SYNC, ElementKind.SELECT, ElementKind.GUARD, ElementKind.ASSIGNMENT, ElementKind.PROBABILITY, ElementKind.COMMENTS, ElementKind.NAIL));
        renderers.put(ElementKind.SELECT, new LabelRenderer(this.viewOptions, 10, "#edge", "select"));
        renderers.put(ElementKind.GUARD, new LabelRenderer(this.viewOptions, 10, "#edge", "guard"));
        renderers.put(ElementKind.ASSIGNMENT, new LabelRenderer(this.viewOptions, 10, "#edge", "assignment"));
        renderers.put(ElementKind.SYNC, new LabelRenderer(this.viewOptions, 10, "#edge", "synchronisation"));
        renderers.put(ElementKind.PROBABILITY, new LabelRenderer(this.viewOptions, 10, "#edge", "probability"));
        renderers.put(ElementKind.NAIL, new NailRenderer());
        // START and END map to resolvers instead of drawing renderers.
        renderers.put(ElementKind.START, new EdgeAnchorResolver());
        renderers.put(ElementKind.END, new EdgeEndpointResolver());
        renderers.put(ElementKind.BRANCH_POINT, new BranchPointRenderer());
        renderers.put(ElementKind.COMMENTS, new CommentRenderer(this.viewOptions));
        // The canvas is built only once the map is complete, and setUpCanvas runs after the canvas
        // field is assigned.
        this.canvas = new TemplateGraphView(this, renderers, this.viewOptions, action, rightaction);
        this.setUpCanvas();
    }

    @Override
    public final void setTool(String name, boolean visible) {
        ElementKind kind;
        if (name.equals("guard")) {
            kind = ElementKind.GUARD;
            this.viewOptions.showGuardLabels = visible;
        } else if (name.equals("select")) {
            kind = ElementKind.SELECT;
            this.viewOptions.showSelectionLabels = visible;
        } else if (name.equals("assign")) {
            kind = ElementKind.ASSIGNMENT;
            this.viewOptions.showUpdateLabels = visible;
        } else if (name.equals("sync")) {
            kind = ElementKind.SYNC;
            this.viewOptions.showSyncLabels = visible;
        } else if (name.equals("invariant")) {
            kind = ElementKind.INVARIANT;
            this.viewOptions.showInvariantLabels = visible;
        } else if (name.equals("exponentialrate")) {
            kind = ElementKind.EXPONENTIALRATE;
            this.viewOptions.showExponentialRateLabels = visible;
        } else if (name.equals("probability")) {
            kind = ElementKind.PROBABILITY;
            this.viewOptions.showProbabilityLabels = visible;
        } else {
            if (!name.equals("comments")) {
                return;
            }

            kind = ElementKind.COMMENTS;
            this.viewOptions.showCommentsLabels = visible;
        }

        // The enum ordinal serves as the canvas type index, so reordering ElementKind constants
        // changes which type is toggled.
        this.canvas.setTypeVisible(kind.ordinal(), visible);
    }

    @Override
    protected final void handleAltClick(Point2D point) {
        // The tool and input flag are saved only when none are pending, so a run of alt-clicks
        // keeps the state from before the first one.
        if (this.pendingTool == null) {
            this.pendingTool = this.getCurrentToolName();
            this.pendingKeep = this.isInhibitInput();
        }

        int index;
        // An empty spot (-1) selects the location tool, a transition selects the nail tool, a
        // location or branch point selects the transition tool, and anything else selects the
        // select tool. Input is never inhibited here.
        if ((index = this.canvas.findAnyElementAt(point.getX(), point.getY())) == -1) {
            this.activateTool("select-location-tool", false);
        } else {
            // The cast throws ClassCastException if the canvas reports a type that is not an
            // ElementKind.
            switch ((ElementKind) ElementKind.class.cast(this.canvas.getElementType(index))) {
                case TRANSITION:
                    this.activateTool("select-nail-tool", false);
                    break;
                case LOCATION:
                case BRANCH_POINT:
                    this.activateTool("select-transition-tool", false);
                    break;
                default:
                    this.activateTool("select-select-tool", false);
            }

        }
    }

    @Override
    public final void activateTool(String toolName, boolean inhibitInput) {
        this.setInhibitInput(inhibitInput);
        // onExit runs only when a tool is current. If the name is not recognised, the current tool
        // stays and gets onExit followed by onEnter.
        if (this.selection.current != null) {
            this.getMode().onExit();
        }

        if ("select-select-tool".equals(toolName)) {
            this.selection.setCurrent(new SelectTool(this));
        } else if ("select-nail-tool".equals(toolName)) {
            this.selection.setCurrent(new NailTool(this));
        } else if ("select-transition-tool".equals(toolName)) {
            this.selection.setCurrent(new TransitionTool(this));
        } else if ("select-location-tool".equals(toolName)) {
            this.selection.setCurrent(new LocationTool(this));
        } else if ("select-branching-point-tool".equals(toolName)) {
            this.selection.setCurrent(new BranchPointTool(this));
        }

        this.getMode().onEnter();
    }

    private static DataFlavor findSupportedFlavor(TransferHandler.TransferSupport support) {
        // Only the template flavor is accepted; for anything else the result is null.
        return support.isDataFlavorSupported(SelectionTransferable.flavors.templateFlavor) ? SelectionTransferable.flavors.templateFlavor : null;
    }

    @Override
    public final boolean canImport(TransferHandler.TransferSupport support) {
        support.getDataFlavors();
        return findSupportedFlavor(support) != null;
    }

    @Override
    public final boolean importData(TransferHandler.TransferSupport support) {
        DataFlavor flavor = findSupportedFlavor(support);
        // DataFlavor.match returns false for null, so unsupported data falls through and the
        // method returns false.
        if (SelectionTransferable.flavors.templateFlavor.match(flavor)) {
            try {
                Template pasted = (Template) ((Template) support.getTransferable().getTransferData(flavor)).clone();
                // Element counts taken before and after the merge mark out the new indices. Going
                // from 10 to 14 elements selects indices 10 to 13.
                int first = this.canvas.elements.size;
                boolean merged = Document.merge(pasted, this.template);
                int end = this.canvas.elements.size;
                if (merged) {
                    this.selector.clearSelection();

                    while (first < end) {
                        this.selector.select(first++);
                    }
                }

                // Nothing is selected when the merge reports false.
                return merged;
            } catch (CloneNotSupportedException e) {
                // Each failure is printed to standard error, and the method returns false.
                e.printStackTrace(System.err);
            } catch (UnsupportedFlavorException e) {
                e.printStackTrace(System.err);
            } catch (IOException e) {
                e.printStackTrace(System.err);
            }
        }

        return false;
    }
}
