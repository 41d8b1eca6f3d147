package com.talvitec.engine;

import com.talvitec.engine.protocol.viewmodel.RandomTransitionQuery;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteSuccessor;
import com.talvitec.model.system.concrete.RandomTransition;

/**
 * What the simulator views ask of the engine.
 */
public interface EngineInterface
{
   void addConnectionListener(ConnectionListener listener);

   void removeConnectionListener(ConnectionListener listener);

   /**
    * Answered at once, unlike the queries below, which answer through futures.
    */
   boolean getIsLicensed();

   /**
    * Each answer is a SwingFuture, so a view can chain swingAccept and swingExceptionally and have
    * them run on the Swing thread.
    */
   SwingFuture<ConcreteState> getConcreteInitialState(TalvitecSystem system);

   /** The transitions enabled from the state within horizon time units. */
   SwingFuture<ConcreteSuccessor> getConcreteSuccessor(TalvitecSystem system, ConcreteState state, double horizon);

   /** The state reached by a delay and then the edges, with its own transitions up to horizon. */
   SwingFuture<ConcreteSuccessor> getConcreteSuccessor(TalvitecSystem system, ConcreteState state,
                                                       SystemEdgeSelect[] edges, double delay, double horizon);

   SwingFuture<RandomTransition> getRandomTransition(TalvitecSystem system, ConcreteState state,
                                                     RandomTransitionQuery.RandomSemantics semantics, double horizon);
}
