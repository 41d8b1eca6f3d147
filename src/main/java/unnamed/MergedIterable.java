/*
 * Each call to iterator builds fresh streams of both lists, so changes made to either list before
 * iterating show up.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Iterates the first list, then the second.
 */
final class MergedIterable implements Iterable {
   private final List first;
   private final List second;

   MergedIterable(List first, List second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public final Iterator iterator() {
      return Stream.concat(first.stream(), second.stream()).iterator();
   }
}
