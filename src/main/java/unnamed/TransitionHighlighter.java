/*
 * Edge renderer that emphasises every element in a set, with highlight adding to the set and
 * clearHighlights emptying it, repainting the affected entries each time.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class TransitionHighlighter extends EdgeRenderer {

	private final Set elements;

	public TransitionHighlighter() {
		super(8, null, null, null, null, null, null, null);
		elements = new HashSet<>();
	}

	@Override
	public final boolean isEmphasized(Element element) {
		return elements.contains(element);
	}

	private void repaintElements() {
		Iterator it = elements.iterator();
		while (true) {
			if (it.hasNext()) {
				Element select;
				// Elements with no store are skipped, since there is no index to repaint.
				ElementKindTable canvas = (ElementKindTable) getStore((Element) (select = (Element) it.next()));
				if (canvas != null) {
					super.canvas.repaintElement(canvas.indexOf(select, mode));
				}

			} else {
				break;
			}
		}
	}

	public final void highlight(Element element) {
		// Adding an element already present changes nothing, but every highlighted entry is still
		// repainted.
		elements.add(element);
		repaintElements();
	}

	public final void clearHighlights() {
		// Repaints are requested while the set still names the elements; clearing first would
		// leave nothing to repaint.
		repaintElements();
		elements.clear();
	}
}
