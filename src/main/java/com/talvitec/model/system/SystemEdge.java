package com.talvitec.model.system;

import com.talvitec.model.core2.Edge;

/**
 * An edge of a process, linked to the edge of the document's template. Its name is its
 * synchronisation label as written ("c!", "c?"), empty when it has none.
 */
public class SystemEdge
{
   private final Process process;
   private final int index;
   private final SystemLocation source;
   private final SystemLocation target;
   private final String guard;
   private final String sync;
   private final String update;
   private final Edge edge;

   public SystemEdge(Process process, int index, SystemLocation source, SystemLocation target,
                     String guard, String sync, String update, Edge edge)
   {
      this.process = process;
      this.index = index;
      this.source = source;
      this.target = target;
      // Null guard, sync and update become empty strings, so these fields are never null;
      // getDescription then prints the empty ones as "1" or "tau".
      this.guard = guard == null ? "" : guard;
      this.sync = sync == null ? "" : sync;
      this.update = update == null ? "" : update;
      this.edge = edge;
   }

   // a copy of another edge (for the selects that extend it)
   protected SystemEdge(SystemEdge other)
   {
      // Copies every field as is, so the copy shares the process, the locations and the document
      // edge with the original.
      this(other.process, other.index, other.source, other.target, other.guard, other.sync,
           other.update, other.edge);
   }

   public Process getProcess()
   {
      return process;
   }

   public String getProcessName()
   {
      return process.getName();
   }

   public int getIndex()
   {
      return index;
   }

   public String getName()
   {
      return sync;
   }

   public Edge getEdge()
   {
      return edge;
   }

   public SystemLocation getSource()
   {
      return source;
   }

   public SystemLocation getTarget()
   {
      return target;
   }

   /** E.g. "P.idle -> P.busy {x > 2; c!; x = 0;}" */
   public String getDescription()
   {
      // E.g. an edge with only the update "x = 0" gives "P.a -> P.b {1; tau; x = 0;}".
      return source.getQualifiedName() + " -> " + target.getQualifiedName()
         + " {" + (guard.isEmpty() ? "1" : guard) + "; " + (sync.isEmpty() ? "tau" : sync) + "; "
         + (update.isEmpty() ? "1" : update) + ";}";
   }

   @Override
   public String toString()
   {
      return getDescription();
   }
}
