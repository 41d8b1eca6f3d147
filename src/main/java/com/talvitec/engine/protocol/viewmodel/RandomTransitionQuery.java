package com.talvitec.engine.protocol.viewmodel;

/**
 * Asks for a transition picked at random from a state and a delay within the horizon; the
 * answer has the edges and the delay.
 */
public class RandomTransitionQuery
{
   public enum RandomSemantics
   {
      /** delays uniform over the horizon */
      Random,
      /** delays by the model's rates (exponential) */
      Stochastic
   }

   /**
    * The command is serialized with the other fields, so changing this string changes what the
    * engine is asked to do.
    */
   public String cmd = "randomTransition";
   public StateViewModel state;
   /**
    * Gson writes an enum by its constant name, so renaming Random or Stochastic changes the wire
    * form.
    */
   public RandomSemantics semantics;
   public double horizon;

   public RandomTransitionQuery(StateViewModel state, RandomSemantics semantics, double horizon)
   {
      this.state = state;
      this.semantics = semantics;
      this.horizon = horizon;
   }

   public static class Answer
   {
      public int[][] edges;
      public double delay;
   }
}
