/*
 * Mirrors search results into a reserved property on each matched element. A new result set first
 * strips the previous matches from their elements, then groups the new matches by element and
 * attaches them. hide() detaches the stored matches but keeps them and marks the state dirty.
 * show() reattaches them only when dirty, so repeated hide or show calls neither add twice nor
 * remove twice.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public final class FindOccurrenceUpdater
extends FindListener {
    /**
     * True while the stored matches are detached from their elements; cleared by show() or by a
     * new result set.
     */
    private boolean dirty = false;
    private Map occurrencesByElement = new HashMap();

    @Override
    public final void updateResults(ArrayList arrayList) {
        // Old matches must come off before the map is cleared, because the map is the only record
        // of which elements carry them.
        this.occurrencesByElement.forEach((BiConsumer<Element, ArrayList>)FindOccurrenceUpdater::removeOccurrences);
        this.occurrencesByElement.clear();
        for (Occurrence occurrence : (ArrayList<Occurrence>)arrayList) {
            // Groups matches by the element they belong to, keeping the result order within each
            // group.
            this.occurrencesByElement.putIfAbsent(occurrence.property, new ArrayList());
            ((ArrayList)this.occurrencesByElement.get(occurrence.property)).add(occurrence);
        }
        this.dirty = false;
        this.occurrencesByElement.forEach((BiConsumer<Element, ArrayList>)FindOccurrenceUpdater::addOccurrences);
    }

    @Override
    public final void hide() {
        if (!this.occurrencesByElement.isEmpty()) {
            this.occurrencesByElement.forEach((BiConsumer<Element, ArrayList>)FindOccurrenceUpdater::removeOccurrences);
            this.dirty = true;
        }
    }

    @Override
    public final void show() {
        if (this.dirty) {
            this.occurrencesByElement.forEach((BiConsumer<Element, ArrayList>)FindOccurrenceUpdater::addOccurrences);
            this.dirty = false;
        }
    }

    /**
     * Builds a new list from the existing value plus the new matches and sets it back, instead of
     * editing the stored collection in place.
     */
    private static void addOccurrences(Element element, ArrayList arrayList) {
        Collection collection = (Collection)element.getPropertyValue("#findOccurrences");
        ArrayList<Object> arrayList2 = collection == null ? new ArrayList<Object>() : new ArrayList<Object>(collection);
        arrayList2.addAll(arrayList);
        element.setProperty("#findOccurrences", arrayList2);
    }

    private static void removeOccurrences(Element element, ArrayList arrayList) {
        Collection collection = (Collection)element.getPropertyValue("#findOccurrences");
        if (collection == null) {
            return;
        }
        List list = new ArrayList(collection);
        list.removeAll(arrayList);
        // A list left empty is stored as null, which clears the property instead of leaving an
        // empty collection.
        if (list.isEmpty()) {
            element.setProperty("#findOccurrences", null);
            return;
        }
        element.setProperty("#findOccurrences", list);
    }
}
