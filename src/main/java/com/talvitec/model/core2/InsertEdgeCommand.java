package com.talvitec.model.core2;

/**
 * Draws a new edge from a location. While it is drawn the edge has no target and its last nail is
 * the loose end that follows the pointer; addNail fixes a bend there. The commit methods end the
 * edge at a location (an existing one, or one made at the pointer) and make it one undo step.
 */
public class InsertEdgeCommand extends AbstractTransaction
{
   private final AbstractTemplate template;
   private final AbstractLocation source;
   private final Edge edge;
   private Nail end;
   private AbstractLocation created;
   private Node edgeAfter;
   private Node createdAfter;

   public InsertEdgeCommand(AbstractLocation source, int x, int y)
   {
      // The edge becomes part of the template at once, so it is drawn while the pointer moves.
      super(source.getTemplate().getCommandManager());
      this.template = source.getTemplate();
      this.source = source;
      // The source's template must be a Template, or the cast fails.
      edge = ((Template)template).createEdge();
      edge.setSource(source);
      // The nail's position is set before it is inserted, while its changes are not yet counted or
      // heard.
      end = edge.createNail();
      end.setProperty("x", x);
      end.setProperty("y", y);
      edge.insert(end, null);
      template.insert(edge, template.getLast());
   }

   public AbstractLocation getSource()
   {
      return source;
   }

   /** Whether the edge bends, that is has a nail besides its loose end. */
   public boolean hasNails()
   {
      return edge.getFirst() != end;
   }

   @Override
   public void move(int x, int y)
   {
      end.setProperty("x", x);
      end.setProperty("y", y);
   }

   /** The loose end stays at x, y as a nail, and a new loose end starts there. */
   public void addNail(int x, int y)
   {
      move(x, y);
      Nail nail = edge.createNail();
      nail.setProperty("x", x);
      nail.setProperty("y", y);
      // The nail goes in after the loose end, which stays behind as a bend; the new nail becomes
      // the loose end.
      edge.insert(nail, end);
      end = nail;
   }

   public void commit(AbstractLocation target)
   {
      // the target first, so the edge has an end while its loose end goes
      edge.setTarget(target);
      edge.remove(end);
      commit();
   }

   /** Ends the edge at a new location at x, y. */
   public void commitLocation(int x, int y)
   {
      commitAtNew(((Template)template).createLocation(), x, y);
   }

   /** Ends the edge at a new branch point at x, y. */
   public void commitBranchPoint(int x, int y)
   {
      commitAtNew(((Template)template).createBranchPoint(), x, y);
   }

   private void commitAtNew(AbstractLocation location, int x, int y)
   {
      location.setProperty("x", x);
      location.setProperty("y", y);
      // The new location is placed just before the edge, so revert later finds it as the edge's
      // previous node.
      template.insert(location, edge.getPrevious());
      created = location;
      commit(location);
   }

   @Override
   protected void apply()
   {
      if (created != null)
      {
         template.insert(created, createdAfter);
      }
      template.insert(edge, edgeAfter);
   }

   @Override
   protected void revert()
   {
      // Neighbours are recorded before each removal; apply inserts the created location first,
      // since it may be the node the edge goes after.
      edgeAfter = edge.getPrevious();
      template.remove(edge);
      if (created != null)
      {
         createdAfter = created.getPrevious();
         template.remove(created);
      }
   }

   @Override
   public Element getModifiedElement()
   {
      return edge;
   }
}
