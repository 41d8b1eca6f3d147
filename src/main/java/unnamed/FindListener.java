/*
 * Base listener for find events in which every callback does nothing, so subclasses override only
 * the notifications they need.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.util.ArrayList;
import java.util.EventListener;

public abstract class FindListener
implements EventListener {
    public void updateResults(ArrayList arrayList) {
    }

    public void selectOccurrence(Occurrence occurrence) {
    }

    public void setElement(Element element) {
    }

    public void show() {
    }

    public void hide() {
    }
}
