/*
 * Builds a message sequence chart panel by mapping seven EdgeKinds to the renderers that draw them
 * and handing that map to a LocationTooltipView, which becomes the canvas. The map is filled after
 * the superclass constructor has run, so displayOptions is available for the views that take it.
 * buildLayout is called last, once canvas has been assigned.
 */
package unnamed;

import com.talvitec.model.Translator;

import java.util.HashMap;
import java.util.Map;

/**
 * Panel that shows a message sequence chart diagram.
 */
@SuppressWarnings("serial")
public final class ProcessPanel extends ProcessPanel2 {

	private EmphasizedMessageRenderer labelEditor = new EmphasizedMessageRenderer(EdgeKind.MESSAGELABEL);
	private EmphasisElementRenderer conditionEditor;
	private ElementHighlighter updateEditor = new ElementHighlighter();
	private CutHighlighter cutEditor;

	public ProcessPanel(SimulatorTabBase root, String name,
			Translator translator) {
		super(root, name, translator);

		conditionEditor = new EmphasisElementRenderer();
		cutEditor = new CutHighlighter();

		// Raw map from EdgeKind to renderer, one entry per kind.
		Map editors = new HashMap<>();
		editors.put(EdgeKind.INSTANCE, new InstanceLineRenderer());
		editors.put(EdgeKind.MESSAGE, labelEditor);
		editors.put(EdgeKind.MESSAGELABEL, new MessageLayerView(
				displayOptions));
		editors.put(EdgeKind.UPDATE, updateEditor);
		editors.put(EdgeKind.CONDITION, conditionEditor);
		editors.put(EdgeKind.PRECHART, new PrechartRenderer());
		editors.put(EdgeKind.CUT, cutEditor);
		canvas = new LocationTooltipView(editors, displayOptions);

		buildLayout();
	}
}
