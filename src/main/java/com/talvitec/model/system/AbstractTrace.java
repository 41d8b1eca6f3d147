package com.talvitec.model.system;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A trace: its first element holds the initial state (no edges), each further element the
 * transition to the next state. One listener is told of appended and removed transitions. A
 * trace handed out by the verifier is marked read-only; the simulators copy it before changing it.
 */
public abstract class AbstractTrace<T extends AbstractTransition> implements Iterable<T>
{
   /**
    * Subclasses read the list directly, for example to copy it.
    */
   protected final ArrayList<T> elements = new ArrayList<>();
   /**
    * Only one listener: setting another replaces it, and null removes it.
    */
   private TraceListener listener;
   private boolean readonly;

   public void setTraceListener(TraceListener listener)
   {
      this.listener = listener;
   }

   public void add(T transition)
   {
      // The listener is told after the element is in the list.
      elements.add(transition);
      if (listener != null)
      {
         listener.append(transition);
      }
   }

   public T remove(int index)
   {
      // A bad index throws here, before the listener hears of it.
      T removed = elements.remove(index);
      if (listener != null)
      {
         listener.remove(removed);
      }
      return removed;
   }

   public T get(int index)
   {
      return elements.get(index);
   }

   public int size()
   {
      return elements.size();
   }

   public boolean isEmpty()
   {
      return elements.isEmpty();
   }

   @Override
   public Iterator<T> iterator()
   {
      return elements.iterator();
   }

   public void markReadonly()
   {
      // There is no way back from read-only; a writable trace comes from copy.
      readonly = true;
   }

   public boolean isReadonlyTrace()
   {
      return readonly;
   }

   /** A writable trace with the same elements and no listener. */
   public abstract AbstractTrace<T> copy();

   @Override
   public boolean equals(Object o)
   {
      // Compares class and elements only; the listener and the read-only mark are ignored, and
      // hashCode agrees with this.
      return o != null && o.getClass() == getClass() && ((AbstractTrace<?>) o).elements.equals(elements);
   }

   @Override
   public int hashCode()
   {
      return elements.hashCode();
   }
}
