package com.talvitec.model.core2;

/**
 * Drags one end of an edge: over a location the end is joined to it (setEndPoint); off any
 * location the end stays at its original location and a nail next to it follows the pointer.
 * commit makes the outcome one undo step.
 */
public abstract class SetEndPointCommand extends AbstractTransaction
{
   protected final Edge edge;
   private final AbstractLocation original;
   private AbstractLocation last;
   private Nail nail;
   private Node nailAfter;

   protected SetEndPointCommand(CommandManager manager, Edge edge)
   {
      super(manager);
      this.edge = edge;
      // Read before any drag so that commit and revert can compare with it; getEnd in the
      // subclasses reads only edge, which is set just before.
      this.original = getEnd();
   }

   protected abstract AbstractLocation getEnd();

   protected abstract void setEnd(AbstractLocation location);

   /** Where a nail next to this end goes among the nails. */
   protected abstract Node nailPlace();

   public void setEndPoint(AbstractLocation location)
   {
      // A nail from an earlier step of the drag is removed first, so there is at most one drag
      // nail.
      removeNail();
      if (getEnd() != location)
      {
         setEnd(location);
      }
   }

   public Nail convertToNail(int x, int y)
   {
      removeNail();
      // Off any location, the end goes back to where the drag started.
      if (getEnd() != original)
      {
         setEnd(original);
      }
      nail = edge.createNail();
      nail.setProperty("x", x);
      nail.setProperty("y", y);
      edge.insert(nail, nailPlace());
      return nail;
   }

   public void moveNailTo(int x, int y)
   {
      // Needs a nail made by convertToNail first.
      move(x, y);
   }

   @Override
   public void move(int x, int y)
   {
      nail.setProperty("x", x);
      nail.setProperty("y", y);
   }

   private void removeNail()
   {
      if (nail != null)
      {
         edge.remove(nail);
         nail = null;
      }
   }

   /** A drag that changed nothing leaves no undo step. */
   @Override
   public void commit()
   {
      if (nail != null || getEnd() != original)
      {
         super.commit();
      }
   }

   @Override
   protected void apply()
   {
      setEnd(last);
      if (nail != null)
      {
         edge.insert(nail, nailAfter);
      }
   }

   @Override
   protected void revert()
   {
      // Records the end and the place of the nail so apply can redo them; the place is read before
      // the nail is removed.
      last = getEnd();
      if (nail != null)
      {
         nailAfter = nail.getPrevious();
         edge.remove(nail);
      }
      setEnd(original);
   }

   @Override
   public Element getModifiedElement()
   {
      return edge;
   }
}
