package com.talvitec.engine.protocol.viewmodel;

import java.util.List;

/**
 * The answer for a concrete state: the state and its transitions up to the horizon.
 */
public class ConcreteSuccessorViewModel
{
   public StateViewModel state;
   public List<TransitionViewModel> transitions;
   public double maxDelay;
}
