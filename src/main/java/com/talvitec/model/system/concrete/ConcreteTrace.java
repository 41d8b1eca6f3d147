package com.talvitec.model.system.concrete;

import com.talvitec.engine.ConcreteTraceElement;
import com.talvitec.model.system.AbstractTrace;

/**
 * A concrete trace: element 0 holds the initial state, each further element the delay and edges
 * to the next state.
 */
public class ConcreteTrace extends AbstractTrace<ConcreteTraceElement>
{
   @Override
   public ConcreteTrace copy()
   {
      ConcreteTrace copy = new ConcreteTrace();
      // This is a shallow copy. Both traces hold the same element objects, and only the lists are
      // separate.
      copy.elements.addAll(elements);
      return copy;
   }
}
