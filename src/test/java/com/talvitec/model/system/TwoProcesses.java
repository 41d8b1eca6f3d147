package com.talvitec.model.system;

import java.util.List;
import java.util.Map;

/**
 * A system of two processes built as the engine client builds it: P(id = 1) sends on go from idle
 * to busy and comes back when y >= 2; Q receives go from wait to run. One variable x, one clock y.
 */
final class TwoProcesses
{
   /**
    * Only P binds a parameter, id to "1", which send's update "x = id" refers to; Q has none.
    */
   final Process p = new Process(0, "P", null, Map.of("id", "1"));
   final Process q = new Process(1, "Q", null, Map.of());
   final SystemLocation idle = location(p, 0, "idle");
   final SystemLocation busy = location(p, 1, "busy");
   final SystemLocation wait = location(q, 0, "wait");
   final SystemLocation run = location(q, 1, "run");
   final SystemEdge send = edge(p, 0, idle, busy, "", "go!", "x = id");
   final SystemEdge back = edge(p, 1, busy, idle, "y >= 2", "", "");
   final SystemEdge receive = edge(q, 0, wait, run, "", "go?", "");
   /**
    * The clock names t(0) and y match the dimensions of the zone in TalvitecSystemTest; each Gantt
    * row is labelled with a process and one of its locations.
    */
   final TalvitecSystem system = new TalvitecSystem(null, List.of(p, q), List.of("x"), List.of("t(0)", "y"),
      new GanttChart(List.of(new GanttRow("P busy", null), new GanttRow("Q run", null))),
      new TalvitecSystem.SupportedMethods(true, true, false));

   /**
    * Each location adds itself to its process's list, so the index given here follows the order of
    * adding: 0 first, then 1.
    */
   private static SystemLocation location(Process process, int index, String name)
   {
      SystemLocation l = new SystemLocation(process, index, name, null);
      process.getLocations().add(l);
      return l;
   }

   /**
    * Like location(): the edge is added to its process's list, and its index follows the order of
    * adding.
    */
   private static SystemEdge edge(Process process, int index, SystemLocation source, SystemLocation target,
                                  String guard, String sync, String update)
   {
      SystemEdge e = new SystemEdge(process, index, source, target, guard, sync, update, null);
      process.getEdges().add(e);
      return e;
   }

   /**
    * A fresh array on each call, so no caller can change what another holds; tests compare the
    * result by content.
    */
   SystemEdgeSelect[] synchronisation()
   {
      return new SystemEdgeSelect[] {new SystemEdgeSelect(send), new SystemEdgeSelect(receive)};
   }
}
