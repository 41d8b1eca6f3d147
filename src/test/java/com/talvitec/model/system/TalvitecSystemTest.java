/*
 * Builds one symbolic step in which P's send and Q's receive on go synchronise over a single zone
 * on clocks t(0) and y. It then checks how the state, the edge description and the zone's
 * constraints print, and how edge selections and whole transitions compare for equality. The
 * processes, locations and edges all come from one TwoProcesses instance.
 */
package com.talvitec.model.system;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.model.system.symbolic.Polyhedron;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TalvitecSystemTest
{
   private final TwoProcesses m = new TwoProcesses();

   @Test
   void synchronisingStep()
   {
      // The zone is a two-by-two matrix over the reference clock t(0) and y, built from encoded
      // bounds; getAllConstraints below reads its off-diagonal entries back as y >= 2 and y < 5.
      Polyhedron zone = new Polyhedron(new String[] {"t(0)", "y"},
         new int[][] {{1, Polyhedron.encode(-2, false)}, {Polyhedron.encode(5, true), 1}});
      SymbolicState init = new SymbolicState(new SystemLocation[] {m.idle, m.wait}, new int[] {0}, zone);
      SymbolicState next = new SymbolicState(new SystemLocation[] {m.busy, m.run}, new int[] {1}, zone);
      SymbolicTransition step = new SymbolicTransition(init, m.synchronisation(), next);

      assertEquals("(P.idle Q.wait)", init.traceFormat());
      // Each edge prints as source -> target followed by guard, sync and update in braces; an
      // empty guard or update shows as 1, and the two edges are joined by a comma in selection
      // order.
      assertEquals("P.idle -> P.busy {1; go!; x = id;}, Q.wait -> Q.run {1; go?; 1;}", step.getEdgeDescription());
      assertTrue(SystemEdgeSelect.isSame(step.getEdges(), m.synchronisation()));
      // This selection differs from synchronisation() only in the send entry, which carries the
      // extra select name i with value 2, and that alone makes isSame false.
      assertFalse(SystemEdgeSelect.isSame(step.getEdges(),
         new SystemEdgeSelect[] {new SystemEdgeSelect(m.send, new String[] {"i"}, new int[] {2}), new SystemEdgeSelect(m.receive)}));
      // Equality goes by value: a transition built anew from the same states and a fresh selection
      // array equals step.
      assertEquals(new SymbolicTransition(init, m.synchronisation(), next), step);

      List constraints = new ArrayList();
      zone.getAllConstraints(constraints);
      assertEquals(List.of("y >= 2", "y < 5"), constraints);
      // lower bound of y at [0][1], upper at [1][0]
      assertArrayEquals(new int[] {2, 5}, new int[] {zone.getDBM()[0][1], zone.getDBM()[1][0]});
   }
}
