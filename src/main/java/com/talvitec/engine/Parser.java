/*
 * Reads a trace as blocks of trimmed lines, each ended by a "." line, each line holding integers
 * split at blanks. A state is three blocks: one location index per process, then clock bound
 * triples, then variable values. Each transition is a block of edge lines followed by the next
 * state. An empty edge block ends the trace. Every error, I/O errors included, surfaces as a
 * ParseException, and the ones raised while reading carry the line count reached.
 */
package com.talvitec.engine;

import com.talvitec.engine.protocol.ParseException;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.Polyhedron;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a symbolic trace file (.xtr, the format SymbolicTrace describes) for a system.
 */
public class Parser
{
   private final BufferedReader reader;
   /**
    * Lines read so far, blank and "." lines included, so an error names the last line read.
    */
   private int lineNumber;

   public Parser(InputStream in)
   {
      this.reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
   }

   public SymbolicTrace parseXTRTrace(TalvitecSystem system)
   {
      try
      {
         SymbolicState state = readState(system);
         SymbolicTrace trace = new SymbolicTrace(state);
         List<String> edgeLines;
         // The trace ends only at an empty block: a "." straight away, or only blank lines before
         // it. Running out of input instead throws in readBlock.
         while (!(edgeLines = readBlock()).isEmpty())
         {
            SystemEdgeSelect[] edges = new SystemEdgeSelect[edgeLines.size()];
            for (int i = 0; i < edges.length; i++)
            {
               // An edge line is process index, edge index, then any further numbers, e.g. "1 3 7"
               // picks edge 3 of process 1 and passes [7] on as the int array.
               int[] n = numbers(edgeLines.get(i));
               if (n.length < 2 || n[0] < 0 || n[0] >= system.getNoOfProcesses()
                   || n[1] < 0 || n[1] >= system.getProcess(n[0]).getEdges().size())
               {
                  throw error("no such edge: " + edgeLines.get(i));
               }
               edges[i] = new SystemEdgeSelect(system.getProcess(n[0]).getEdge(n[1]), null,
                                               Arrays.copyOfRange(n, 2, n.length));
            }
            // The target of each transition is the source of the next.
            SymbolicState next = readState(system);
            trace.add(new SymbolicTransition(state, edges, next));
            state = next;
         }
         return trace;
      }
      catch (IOException e)
      {
         throw new ParseException("Cannot read the trace: " + e.getMessage());
      }
   }

   private SymbolicState readState(TalvitecSystem system) throws IOException
   {
      List<String> locationLines = readBlock();
      if (locationLines.size() != system.getNoOfProcesses())
      {
         throw error("a state needs " + system.getNoOfProcesses() + " locations");
      }
      SystemLocation[] locations = new SystemLocation[locationLines.size()];
      for (int i = 0; i < locations.length; i++)
      {
         // Only the first number of a location line is used; further numbers are ignored.
         int l = numbers(locationLines.get(i))[0];
         if (l < 0 || l >= system.getProcess(i).getLocations().size())
         {
            throw error("no location " + l + " in process " + system.getProcess(i).getName());
         }
         locations[i] = system.getProcess(i).getLocation(l);
      }
      int n = system.getNoOfClocks();
      // Every entry starts at Polyhedron.INFINITY and every diagonal entry at Polyhedron.encode(0,
      // false); the bound lines only overwrite the entries they name.
      int[][] raw = new int[n][n];
      for (int i = 0; i < n; i++)
      {
         Arrays.fill(raw[i], Polyhedron.INFINITY);
         raw[i][i] = Polyhedron.encode(0, false);
      }
      for (String line : readBlock())
      {
         int[] e = numbers(line);
         if (e.length != 3 || e[0] < 0 || e[0] >= n || e[1] < 0 || e[1] >= n)
         {
            throw error("not a clock bound: " + line);
         }
         // The third number is stored as written, without encoding; if a pair repeats, the later
         // line wins.
         raw[e[0]][e[1]] = e[2];
      }
      List<String> valueLines = readBlock();
      // The number of values is not checked against the system; each line gives its first number.
      int[] values = new int[valueLines.size()];
      for (int i = 0; i < values.length; i++)
      {
         values[i] = numbers(valueLines.get(i))[0];
      }
      String[] clocks = (String[]) system.getClockNames().toArray(new String[0]);
      return new SymbolicState(locations, values, new Polyhedron(clocks, raw));
   }

   // the lines up to the next "."
   private List<String> readBlock() throws IOException
   {
      List<String> lines = new ArrayList<>();
      String line;
      while ((line = reader.readLine()) != null)
      {
         lineNumber++;
         line = line.trim();
         if (line.equals("."))
         {
            return lines;
         }
         if (!line.isEmpty())
         {
            lines.add(line);
         }
      }
      // Input that ends before a "." is always an error, even inside the last block.
      throw error("the trace ends too early");
   }

   private int[] numbers(String line)
   {
      try
      {
         // Lines are already trimmed, so no empty first token appears; any token that is not an
         // int throws.
         return Arrays.stream(line.split("\\s+")).mapToInt(Integer::parseInt).toArray();
      }
      catch (NumberFormatException e)
      {
         throw error("not a number: " + line);
      }
   }

   private ParseException error(String message)
   {
      return new ParseException("Line " + lineNumber + ": " + message);
   }
}
