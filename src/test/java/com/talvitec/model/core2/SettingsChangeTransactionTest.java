/*
 * Checks that a SettingsChangeTransaction holds option changes apart from its EngineSettings until
 * execute applies them, and that setting an option to null in the transaction returns it to its
 * default and unsets it.
 */
package com.talvitec.model.core2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.engine.Choice;
import com.talvitec.engine.ChoiceOption;
import com.talvitec.engine.IntegerOption;

import java.util.List;

import org.junit.jupiter.api.Test;

class SettingsChangeTransactionTest
{
   private final IntegerOption depth = new IntegerOption("--depth", "Depth", 10, 0, 100);
   private final Choice bfs = new Choice("0", "Breadth first");
   private final Choice dfs = new Choice("1", "Depth first");
   private final ChoiceOption order = new ChoiceOption("--order", "Order", List.of(bfs, dfs), bfs);

   @Test
   void changesReachTheSettingsOnlyOnExecute ()
   {
      EngineSettings settings = new EngineSettings(null);
      settings.setValue(order, dfs);
      SettingsChangeTransaction transaction = new SettingsChangeTransaction(settings);
      transaction.setValue(depth, 42);
      // willBeDefaultValue looks at the pending value: order is dfs in the settings, so false,
      // then true once null is queued.
      assertFalse(transaction.willBeDefaultValue(order));
      transaction.setValue(order, null);
      assertTrue(transaction.willBeDefaultValue(order));
      // Before execute the settings still show the default depth of 10 and the dfs set earlier.
      assertEquals(10, settings.getValue(depth));
      assertEquals(dfs, settings.getValue(order));

      transaction.execute();
      assertEquals(42, settings.getValue(depth));
      assertEquals(bfs, settings.getValue(order));
      // After execute, order reads back as the default bfs and is no longer set.
      assertFalse(settings.isSet("--order"));
   }
}
