/*
 * Sets up a process view whose canvas draws each kind of template element with its own renderer,
 * and lets callers mark one location and one edge in it. The constructor fills a map from element
 * kinds to renderers: translated label renderers, each with an "#location" or "#edge" group and a
 * property key, plus the three renderer fields below and a comment renderer. It then hands the map
 * to a TemplateTooltipView used as the canvas and calls buildLayout. selectLocation and selectEdge
 * later act on those same renderer objects, so their marks reach the canvas built with them.
 */
package unnamed;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;

import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;

public final class EdgeHighlighter extends ProcessPanel2{
    private LocationHighlighter locationEditor = new LocationHighlighter();
    private TransitionHighlighter edgeEditor = new TransitionHighlighter();
    private BranchPointRenderer branchPointEditor =  new BranchPointRenderer();

    public EdgeHighlighter(SimulatorTabBase owner, String map, Translator translator, AbstractAction zoomInAction, AbstractAction zoomOutAction){
        super(owner, map, translator);

        // The renderer fields go into this map as the same instances that the select methods use,
        // which is why they are kept as fields rather than created inline.
        final Map configuration = new HashMap();
        configuration.put(ElementKind.STATENAME, new TranslatedLabelRenderer(displayOptions, "#location", "name", this.translator));
        configuration.put(ElementKind.INVARIANT, new TranslatedLabelRenderer(displayOptions, "#location", "invariant", this.translator));
        configuration.put(ElementKind.EXPONENTIALRATE, new TranslatedLabelRenderer(displayOptions, "#location", "exponentialrate", this.translator));
        configuration.put(ElementKind.SELECT, new TranslatedLabelRenderer(displayOptions, "#edge", "select", this.translator));
        configuration.put(ElementKind.GUARD, new TranslatedLabelRenderer(displayOptions, "#edge", "guard", this.translator));
        configuration.put(ElementKind.ASSIGNMENT, new TranslatedLabelRenderer(displayOptions, "#edge", "assignment", this.translator));
        configuration.put(ElementKind.SYNC, new TranslatedLabelRenderer(displayOptions, "#edge", "synchronisation", this.translator));
        configuration.put(ElementKind.PROBABILITY, new TranslatedLabelRenderer(displayOptions, "#edge", "probability", this.translator));

        configuration.put(ElementKind.TRANSITION, edgeEditor);
        configuration.put(ElementKind.LOCATION, locationEditor);
        configuration.put(ElementKind.BRANCH_POINT, branchPointEditor);
        configuration.put(ElementKind.COMMENTS, new CommentRenderer(displayOptions));

        this.canvas = new TemplateTooltipView(configuration, displayOptions, zoomInAction, zoomOutAction);
        buildLayout();
    }

    public final void selectLocation(Location location){
        locationEditor.setSelected(location);
    }

    /**
     * A null edge clears every highlight instead of marking one; any other edge is passed to
     * highlight.
     */
    public final void selectEdge(Edge edge){
        if(edge == null)
            edgeEditor.clearHighlights();
        else
            edgeEditor.highlight(edge);
    }
}
