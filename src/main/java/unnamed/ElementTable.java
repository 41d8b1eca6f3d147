package unnamed;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/** The storage and state for painted objects. */
public abstract class ElementTable{
  /** Object this is a table of. */
  public Object[] objects;
  /** Bounding rectangles of elements, four times larger than objects array. */
  public double[] bounds;

  /**
   * Flags for elements:
   * <table>
   *  <tr><td>Bit 0</td><td>Marked</td></tr>
   *  <tr><td>Bit 1</td><td>Hovered</td></tr>
   *  <tr><td>Bit 2</td><td>Clicked</td></tr>
   *  <tr><td>Bit 3</td><td>Included</td></tr>
   * </table>
   */
  protected int[] flags;
  /** Hashtable buckets. */
  private int[] buckets;
  /** Priorities for objects; lower objects are painted under higher objects. */
  private int[] priorities;
  /** Order of objects sorted by priority. */
  int[] order;
  /** Packed trace and participation coverage counts. */
  int[] packedCounts;

  /** Total number of traces in current simulation run. */
  int total;
  /** Number of registered objects. */
  public int size  = 0;
  /** True iff the table is empty. */
  private boolean empty = true;
  /**
   * True iff an operation to modify ordering has been performed since last
   * quicksort.
   */
  private boolean needsSort = false;

  /** Painting modes of objects. */
  protected Enum[] modes;
  /** The current coverage painting mode. */
  CoverageMode mode = CoverageMode.DISABLED;

  //// Creation for objects ////

  public ElementTable(){
    // Every per-object array starts at 8 slots; bounds holds four doubles per slot, so 32.
    size = 0;
    objects  = new Object[8];
    bounds   = new double[4*objects.length];
    flags    = new int[objects.length];
    buckets  = new int[1024];
    priorities  = new int[objects.length];
    order  = new int[objects.length];
    packedCounts  = new int[objects.length];

    // A bucket value of -1 means empty. Buckets only cache an index, and lookup falls back to a
    // linear scan, so a stale or overwritten bucket costs time but not correctness.
    Arrays.fill(buckets, -1);
  }

  /**
   * Writes a pair from positive integers to a single positive integer
   * (Cantor's pairing function).
   */
  private static int pairHash(int a, int b){
    // Example: a = 1, b = 2 gives (3*4 >> 1) + 1 = 7. Large hash codes overflow int before the
    // abs.
    return Math.abs(((a + b)*(a + b + 1) >> 1) + a);
  }

  /**
   * Adds an object with the given type and priority. If the object already
   * exists the priority is updated. Returns the new index of the object.
   */
  public final int insert(Object object, Enum type, int priority){
    // Entries are keyed by object identity plus type, so one object can hold one entry per type.
    int b = pairHash(object.hashCode(), type.ordinal()) % buckets.length;
    int i = lookup(object, type, b);
    // An existing entry keeps its index, bounds and flags; only its priority changes.
    if(i >= 0){
      priorities[i] = priority;
      return i;
    }

    // Capacity doubles when full, e.g. 8 slots become 16 and bounds goes from 32 to 64 doubles.
    // Only the first size entries are copied.
    if(size == objects.length){

      final Object[] objectsCopy = objects;
      final double[] boundsCopy = bounds;
      final int[] statsCopy = flags;
      final int[] prioritiesCopy = priorities;
      final int[] orderCopy = order;
      final int[] countsCopy = packedCounts;

      objects = new Object[objectsCopy.length << 1];
      bounds = new double[objectsCopy.length << 3];
      flags = new int[objectsCopy.length << 1];
      priorities = new int[objectsCopy.length << 1];
      order = new int[objectsCopy.length << 1];
      packedCounts = new int[objectsCopy.length << 1];

      System.arraycopy(objectsCopy, 0, objects, 0, size);
      System.arraycopy(boundsCopy, 0, bounds, 0, size << 2);
      System.arraycopy(statsCopy, 0, flags, 0, size);
      System.arraycopy(prioritiesCopy, 0, priorities, 0, size);
      System.arraycopy(orderCopy, 0, order, 0, size);
      System.arraycopy(countsCopy, 0, packedCounts, 0, size);
    }

    final int n = size;
    objects[n] = object;
    bounds[4*n + 0] =
    bounds[4*n + 1] =
    bounds[4*n + 2] =
    bounds[4*n + 3] = 0.0;
    flags[n] = 0;
    priorities[n] = priority;
    // This overwrites whatever index the bucket cached before; lookup's scan still finds the older
    // entry.
    buckets[b] = n;
    order[n] = n;
    packedCounts[n] = 0;

    // Store mode in upper bits of flags
    flags[n] = (flags[n] & 0xFFFF) | (type.ordinal() << 16);

    // Order is expected to run from highest to lowest priority, so appending a higher priority
    // than the current last entry breaks it.
    needsSort |= n > 0 && priorities[order[n - 1]] < priority;

    size++;
    return n;
  }

  /** Get the index of given object and type, negative if it does not exist. */
  public final int indexOf(Object o, Enum type){
    int b = pairHash(o.hashCode(), type.ordinal()) % buckets.length;
    return lookup(o, type, b);
  }

  /** Get the index of given object and type in the given hashtable bucket. */
  private int lookup(Object o, Enum type, int b){
    // Fast path: the cached index must still hold this exact object with this type.
    if(buckets[b] >= 0 && objects[buckets[b]] == o  && getMode(buckets[b]) == type){
      return buckets[b];
    }
    for(int i = 0; i < size; i++){
      if(objects[i] == o && getMode(i) == type){
        // Caches the hit so the next lookup in this bucket skips the scan.
        buckets[b] = i;
        return i;
      }
    }
    return -1;
  }

  /** Remove an object from the table. */
  public final void remove(int i){
    // Precondition: 0 <= i < size. Later entries move down one slot, so every index above i
    // changes.
    int dst = i;
    int src = i + 1;
    int count = size - src;

    System.arraycopy(objects, src, objects, dst, count);
    System.arraycopy(bounds, 4*src, bounds, 4*dst, 4*count);
    System.arraycopy(flags, src, flags, dst, count);
    System.arraycopy(priorities, src, priorities, dst, count);
    System.arraycopy(packedCounts, src, packedCounts, dst, count);

    // Drops the removed index from order and lowers every index above it by one, keeping order a
    // permutation of 0..size-2.
    int n = 0;
    for(int k = 0; k < size; k++){
      if(order[k] >= src){
        order[n++] = order[k] + dst - src;
      }
      else if(order[k] < dst){
        order[n++] = order[k];
      }
    }
    // A bucket pointing at i becomes empty and a bucket above i is lowered by one.
    for(int k = 0; k < buckets.length; k++){
      if(buckets[k] >= Math.min(src, dst)){
        buckets[k] = buckets[k] >= src ? buckets[k] + dst - src : -1;
      }
    }
    size += dst - src;
    empty |= size == 0;
  }

  //// Generic state getters/setters ////

  /* Getters for object stats. */

  /** Get flags of object. */
  public final int getFlags(int i){
    // Only the low 16 bits; the upper bits hold the type ordinal.
    return flags[i] & 0xFFFF;
  }

  final void setFlag(int i, boolean b, int flag){
    if(b){ flags[i] |=  flag; }
    else   flags[i] &= ~flag;
  }

  private boolean hasFlag(int i, int flag){
    // True only when every bit of flag is set.
    return (getFlags(i) & flag) == flag;
  }

  public final void setIncluded(int i, boolean included){
    // Bit 3 (8) controls whether the entry counts towards getBounds.
    setFlag(i, included, 8);
  }

  public final void setMarked(int i, boolean selected){
    setFlag(i, selected, 1);
  }

  public final void setHovered(int i, boolean hovered){
    setFlag(i, hovered, 2);
  }

  public final float getCoverageRatio(int i){
    // A zero total yields 0 instead of a float NaN.
    return total == 0 ? 0 : (float) getTraceCoverage(i) / (float) total;
  }

  public final boolean isMarked(int i){
    return hasFlag(i, 1);
  }

  public final boolean isHovered(int i){
    return hasFlag(i, 2);
  }

  public final boolean isSelected(int i){
    return hasFlag(i, 4);
  }

  public final int getTraceCoverage(int i){
    // The low 16 bits hold the trace count and the high 16 bits hold the participation count.
    return packedCounts[i] & 0xffff;
  }

  public final int getPartCoverage(int i){
    return packedCounts[i] >> 16;
  }

  public abstract Enum getMode(int i);

  /** Get bounds of union of objects. */
  public final Rectangle2D getBounds(){
    // An empty table reports a unit rectangle at the origin.
    if(size == 0){ return new Rectangle2D.Double(0, 0, 1, 1); }
    int n = 0;
    // Starts from the first entry with the Included bit. Each slot stores x0, y0, x1, y1, so width
    // is x1 - x0.
    while(!hasFlag(n, 8)){ n++; }
    Rectangle2D r = new Rectangle2D.Double(bounds[4*n], bounds[4*n + 1], bounds[4*n + 2] - bounds[4*n], bounds[4*n + 3] - bounds[4*n + 1]);
    while(n < size){
      if(hasFlag(n, 8)){
        r.add(bounds[4*n + 0], bounds[4*n + 1]);
        r.add(bounds[4*n + 2], bounds[4*n + 3]);
      }
      n++;
    }
    return r;
  }

  /** Bounds of one object. */
  public final Rectangle2D getBounds(int n){
    return new Rectangle2D.Double(bounds[4*n], bounds[4*n + 1], bounds[4*n + 2] - bounds[4*n], bounds[4*n + 3] - bounds[4*n + 1]);
  }

  public final void setBounds(int n, double x0, double y0, double x1, double y1){
    // Slot n occupies bounds[4n..4n+3]; e.g. n = 3 writes indices 12 to 15.
    n <<= 2;
    bounds[n++] = x0;
    bounds[n++] = y0;
    bounds[n++] = x1;
    bounds[n++] = y1;
  }

  /* Sorting with quicksort, Hoare partitioning. */

  /** Sort objects with quick sort. */
  private void quickSort(int left, int right){
    if(right > left){
      // The pivot is the last entry. Higher priorities collect on the left, which gives descending
      // order.
      int base = priorities[order[right]];
      int l = left - 1;
      int r = right;
      do{
        l++;
        while(base < priorities[order[l]] && l != right){ l++; }
        r--;
        while(base > priorities[order[r]] && r != left){ r--; }
        if(l < r){ swap(l, r); }
      } while(l < r);
      swap(l, right);
      quickSort(left, l - 1);
      quickSort(l + 1, right);
    }
  }

  /** Swap two objects in sorted order. */
  private void swap(int a, int b){
    int swap = order[a];
    order[a] = order[b];
    order[b] = swap;
  }

  /** Sort objects iff {@link #needsSort} is true. */
  final void sortIfNeeded(){
    // Insert sets the flag only when an append breaks the order; a priority update on an existing
    // entry does not set it.
    if(needsSort){
      quickSort(0, size - 1);
      needsSort = false;
    }
  }
}
