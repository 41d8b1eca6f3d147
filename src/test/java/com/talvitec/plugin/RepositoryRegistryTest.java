/*
 * Exercises a registry of named repositories on the Swing thread. Publishing under a name returns
 * the repository it replaces, or null. Retracting returns the one removed. Each change fires an
 * event to the listeners of that name, carrying the old and new values. The second test checks
 * that a repository's REPLACED events skip a put of the value it already holds.
 */
package com.talvitec.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.RunningProgram.edt;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import unnamed.RepositoryRegistry;
import unnamed.SimpleRepository;

// Repositories change on the event dispatch thread only.
class RepositoryRegistryTest
{
   @Test
   void publishAndReplace() throws Exception
   {
      edt(() ->
      {
         Registry registry = new RepositoryRegistry();
         // A fresh registry already holds a SystemModel repository, so its list of names is never
         // empty at the start.
         assertTrue(registry.getRepositoryNames().contains("SystemModel"));
         List<PropertyChangeEvent> events = new ArrayList<>();
         // The listener is keyed on the name before any Plots repository exists, so it keeps
         // receiving events across the later replacements.
         registry.addListener("Plots", events::add);

         Repository first = new SimpleRepository("Plots");
         // Null comes back because nothing was published under Plots yet, and the single event has
         // no old value.
         assertNull(registry.publish(first));
         assertEquals(1, events.size());
         assertNull(events.get(0).getOldValue());
         assertSame(first, events.get(0).getNewValue());

         Repository second = new SimpleRepository("Plots");
         // A second publish under the same name swaps the repository in and returns the first; its
         // event carries both repositories.
         assertSame(first, registry.publish(second));
         assertEquals(2, events.size());
         assertSame(first, events.get(1).getOldValue());
         assertSame(second, events.get(1).getNewValue());
         assertSame(second, registry.getRepository("Plots"));

         // Retracting returns the current repository and fires with a null new value, the mirror
         // image of the first publish.
         assertSame(second, registry.retract("Plots"));
         assertEquals(3, events.size());
         assertNull(events.get(2).getNewValue());
         assertNull(registry.getRepository("Plots"));
      });
   }

   @Test
   void repositoryChangeEvents() throws Exception
   {
      edt(() ->
      {
         RepositoryRegistry registry = new RepositoryRegistry();
         SimpleRepository trace = registry.getSymbolicTrace();
         List<String> replaced = new ArrayList<>();
         List<String> all = new ArrayList<>();
         // One listener hears only REPLACED events and records their new values; the other hears
         // every event by its property name.
         trace.addListener(Repository.ChangeType.REPLACED, e -> replaced.add((String) e.getNewValue()));
         trace.addListener(e -> all.add(e.getPropertyName()));

         trace.put("a");
         // The repeated "a" fires nothing, so three puts yield two events in each list, and get
         // returns the last value put.
         trace.put("a");
         trace.put("b");
         assertEquals(List.of("a", "b"), replaced);
         assertEquals("b", trace.get());
         assertEquals(List.of("REPLACED", "REPLACED"), all);
      });
   }
}
