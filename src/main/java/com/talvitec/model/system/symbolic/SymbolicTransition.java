package com.talvitec.model.system.symbolic;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdgeSelect;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

/**
 * A symbolic step: from a source state over some edges to a target state. The first step of a
 * trace has neither source nor edges; a choice that leads nowhere has no target.
 */
public class SymbolicTransition extends AbstractTransition
{
   private final SymbolicState source;
   private final SymbolicState target;

   public SymbolicTransition(SymbolicState source, SystemEdgeSelect[] edges, SymbolicState target)
   {
      super(edges);
      this.source = source;
      this.target = target;
   }

   public SymbolicState getSource()
   {
      return source;
   }

   @Override
   public SymbolicState getTarget()
   {
      return target;
   }

   /** The text of the step in the list of choices. */
   public String getEdgeDescription()
   {
      return getTransitionDescription();
   }

   /** Takes the variables at these indices out of both states. */
   public void removeVariablesByIndices(int[] indices)
   {
      // Either state may be null: the first step has no source, and a choice leading nowhere has
      // no target.
      if (source != null)
      {
         source.removeVariablesByIndices(indices);
      }
      if (target != null)
      {
         target.removeVariablesByIndices(indices);
      }
   }

   /**
    * XTR: one line per edge, "process edge" and the select values, then ".", then the target
    * state (see SymbolicState).
    */
   public void writeXTRFormat(BufferedWriter writer) throws IOException
   {
      // Only for a step with edges and a target. The first element of a trace is written as its
      // state alone.
      for (SystemEdgeSelect e : edges)
      {
         // E.g. edge 3 of process 1 with select values 0 and 2 writes "1 3 0 2".
         writer.write(e.getProcess().getIndex() + " " + e.getIndex());
         for (int v : e.getSelectValues())
         {
            writer.write(" " + v);
         }
         writer.write("\n");
      }
      writer.write(".\n");
      target.writeXTRFormat(writer);
   }

   @Override
   public boolean equals(Object o)
   {
      if (!(o instanceof SymbolicTransition))
      {
         return false;
      }
      SymbolicTransition t = (SymbolicTransition) o;
      // The source is left out, so steps over equal edges to equal targets match wherever they
      // start. Edges compare with SystemEdgeSelect.equals.
      return Arrays.equals(t.edges, edges) && Objects.equals(t.target, target);
   }

   @Override
   public int hashCode()
   {
      return Arrays.hashCode(edges) * 31 + Objects.hashCode(target);
   }
}
