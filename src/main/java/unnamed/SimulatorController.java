/*
 * Coordinates a step-by-step simulation view. It holds a trace of states, a chooser model listing
 * the transitions enabled at the selected step, and Swing actions for zooming the delay horizon,
 * rewinding, jumping forward and taking a transition. refreshTrace rebuilds the chooser from the
 * cached trace element, or asks the engine for a new successor asynchronously when the cache is
 * too short. takeTransition passes the chosen edges and delay to the trace stepper. updateActions
 * recomputes enabled states whenever the busy model changes, and property change events publish
 * the transition text and the loading flag. Several entry points assert that they run on the event
 * dispatch thread.
 */
package unnamed;

import com.talvitec.engine.CancellableToken;
import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.ConcreteTraceElement;
import com.talvitec.engine.EngineInterface;
import com.talvitec.engine.EventDispatcher;
import com.talvitec.engine.SwingFuture;
import com.talvitec.gui.Main;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.concrete.ConcreteTransitionDelays;

import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.event.SwingPropertyChangeSupport;

public class SimulatorController {
   /**
    * With false as the second argument, listeners are notified on whichever thread fires the
    * change.
    */
   final SwingPropertyChangeSupport propertyChangeSupport = new SwingPropertyChangeSupport(this, false);
   public static String ENABLED_TRANSITION_TEXT_PROPERTY = "enabledTransitionText";
   public static String DELAY_SPINNER_ENABLED_PROPERTY = "isDelaySpinnerEnabled";
   public static String IS_LOADING_PROPERTY = "isLoading";
   private String transitionText;
   boolean dirty;
   private boolean loading;
   final ConcreteTraceModel trace;
   final TraceStepper traceRunner;
   public final ChoiceModel simulationView;
   public final StepModel stepModel = new StepModel(this);
   /**
    * This is the upper bound on delays the chooser offers. zoomIn and zoomOut keep it between 10
    * and 2e10.
    */
   double delayHorizon = 10.0;
   private final EngineInterface engine;
   private final TaskScheduler busyModel;
   /**
    * This is the trace position used as the starting point, and -1 means none. An odd value names
    * an intermediate step whose state sits at the even index just before it.
    */
   int selectedIndex;
   /**
    * Both tokens are created lazily. cancelToken goes with successor queries in refreshTrace, and
    * futureCancelToken with transitions applied in takeTransition.
    */
   CancellableToken cancelToken;
   CancellableToken futureCancelToken;
   final EventDispatcher dispatcher;
   public EngineAction zoomInAction;
   public EngineAction zoomOutAction;
   public AbstractAction rewindAction;
   public AbstractAction forwardAction;
   public EngineAction traceAction;
   private final TraceListener2 engineListener;

   public SimulatorController(TraceStepper traceRunner, EngineInterface engine, TaskScheduler busyModel) {
      this(traceRunner, engine, busyModel, SwingEventDispatcher.INSTANCE);
   }

   private SimulatorController(TraceStepper traceRunner, EngineInterface engine, TaskScheduler busyModel, EventDispatcher eventDispatcher) {
      this.zoomInAction = new ZoomInAction(this);
      this.zoomOutAction = new ZoomOutAction(this);
      this.rewindAction = new RewindAction(this);
      this.forwardAction = new JumpToRangeEndAction(this);
      this.traceAction = new RunAction(this);
      this.engineListener = new TraceModelListener(this);
      // These checks for the event dispatch thread and a non-null trace run only when assertions
      // are enabled for this class.
      if(!$assertionsDisabled && !eventDispatcher.isEventDispatchThread()) {
         throw new AssertionError();
      } else if(!$assertionsDisabled && traceRunner.trace == null) {
         throw new AssertionError();
      } else {
         this.traceRunner = traceRunner;
         this.trace = traceRunner.trace;
         this.engine = engine;
         this.busyModel = busyModel;
         this.dispatcher = eventDispatcher;
         this.simulationView = new ChoiceModel(eventDispatcher);
         this.simulationView.addListener(this.engineListener);
         // Any change in busy state re-evaluates which actions are enabled.
         busyModel.addListener((event) -> {
            this.updateActions();
         });
         // Only the run and zoom actions receive the engine; rewind and forward are plain Swing
         // actions.
         this.traceAction.setEngine(engine);
         this.zoomOutAction.setEngine(engine);
         this.zoomInAction.setEngine(engine);
      }
   }

   public final void zoomOut() {
      // Halves the horizon but never lets it go below 10. For example 40 becomes 20, and 15
      // becomes 7.5, which is raised to 10. Then the chooser is rebuilt.
      this.delayHorizon /= 2.0;
      this.delayHorizon = Double.max(this.delayHorizon, 10.0);
      this.refreshTrace();
   }

   public final void zoomIn() {
      // Doubles the horizon, jumping straight to 10 if it was below 10, and caps it at 2e10. For
      // example 10 becomes 20, and 1.5e10 becomes 2e10.
      this.delayHorizon = Double.min(this.delayHorizon < 10.0?10.0:this.delayHorizon * 2.0, 2.0E10D);
      this.refreshTrace();
   }

   public final SwingFuture takeEnabledTransition() {
      int selected;
      if(!$assertionsDisabled && !this.dispatcher.isEventDispatchThread()) {
         throw new AssertionError();
      } else if((selected = this.simulationView.selectedIndex) == -1) {
         return SwingFuture.completedFuture(Boolean.FALSE);
      } else {
         return this.takeTransition(this.simulationView.transitions[selected].getEdges(), this.simulationView.delay);
      }
   }

   /**
    * Applies the edge selections after the given delay, starting from the selected trace position.
    * If that position is not the last one in the trace, the user must confirm the overwrite
    * warning. Declining returns a completed FALSE future.
    */
   public final SwingFuture takeTransition(SystemEdgeSelect[] selects, double time) {
      if(this.futureCancelToken == null) {
         this.futureCancelToken = new CancellableToken(this.dispatcher);
      }

      if(this.selectedIndex >= 0) {
         if(!this.trace.isLastIndex(this.selectedIndex)) {
            if(!Main.choiceDialog.confirm(ConcreteTransitionChooserTag.strings.getString("s_overwriteWarning"))) {
               return SwingFuture.completedFuture(Boolean.FALSE).setCancelToken(this.futureCancelToken);
            }
         }
      }

      SwingFuture future;
      (future = this.traceRunner.applyTransition(this.selectedIndex, selects, time, this.futureCancelToken)).swingExceptionally((error) -> {
         this.busyModel.setTask((TimedTask)null);
         if(error instanceof CannotEvaluateException) {
            Main.errorDialog.handleException((Throwable)error);
            this.refreshTrace();
         } else {
            Main.errorDialog.handleException((Throwable)error);
         }

      });
      // The error handler is attached to the original future, and the returned future maps any
      // resulting state to TRUE.
      return future.thenApply((state) -> {
         return Boolean.TRUE;
      });
   }

   final void updateActions() {
      int index;
      // Rewind and forward need a selection that falls inside the transitions array. Without one,
      // the text is cleared and both actions are disabled.
      if((index = this.simulationView.selectedIndex) >= 0 && index < this.simulationView.transitions.length) {
         this.setTransitionText(this.simulationView.transitions[index].getTransitionDescription());
         this.rewindAction.setEnabled(!this.busyModel.isRunning());
         this.forwardAction.setEnabled(!this.busyModel.isRunning());
      } else {
         this.setTransitionText("");
         this.rewindAction.setEnabled(false);
         this.forwardAction.setEnabled(false);
      }

      this.traceAction.setEnabled(this.simulationView.selectedIndex != -1 && !this.busyModel.isRunning());
      // Each zoom action is disabled at its limit, 10 or 2e10, matching the clamps in zoomOut and
      // zoomIn. Every action is also disabled while the busy model is running.
      this.zoomOutAction.setEnabled(this.delayHorizon > 10.0D && !this.busyModel.isRunning());
      this.zoomInAction.setEnabled(this.delayHorizon < 2.0E10D && !this.busyModel.isRunning());
   }

   final void refreshTrace() {
      if(!$assertionsDisabled && !this.dispatcher.isEventDispatchThread()) {
         throw new AssertionError();
      } else {
         if(this.cancelToken == null) {
            this.cancelToken = new CancellableToken(this.dispatcher);
         }

         // The chooser is cleared first, so an empty or null trace leaves it empty.
         this.simulationView.reset();
         if(this.trace != null && this.trace.getSize() > 0) {
            this.simulationView.setMaxDelay(this.delayHorizon);
            int index;
            if((index = this.selectedIndex) == -1) {
               this.simulationView.setTransitions(new ConcreteTransitionDelays[0], 0.0D);
               return;
            }

            // An odd index reads the state just before it. For example index 5 uses state 4 and
            // then restores the edges and delay stored at 5.
            int stateIndex = index - (ConcreteTraceModel.isOddIndex(index)?1:0);
            ConcreteTraceElement element;
            // The cached element is reused only if it was computed for at least the current
            // horizon. For example a cached horizon of 20 serves a horizon of 10, but a horizon of
            // 40 needs a new engine query.
            if((element = this.trace.traceElementAt(stateIndex)).getHorizon() >= this.delayHorizon) {
               this.simulationView.setTransitions(element.getTransitions(), element.getMaxDelay());
               if(ConcreteTraceModel.isOddIndex(index)) {
                  ConcreteTraceElement intermediate = this.trace.traceElementAt(index);
                  this.simulationView.selectEdges(intermediate.getEdges());
                  this.simulationView.setDelay(intermediate.getDelay());
               }
            } else {
               // The loading flag is raised before the asynchronous query and lowered on both the
               // failure path and the success path.
               this.setLoading(true);
               this.engine.getConcreteSuccessor(this.trace.system, element.getTarget(), this.delayHorizon).setCancelToken(this.cancelToken).swingExceptionally((error) -> {
                  Main.errorDialog.handleException(error);
                  this.setLoading(false);
               }).swingAccept((successor) -> {
                  // The new successor replaces the stored element together with the horizon it was
                  // computed for, so later refreshes at that horizon or a smaller one use the
                  // cache.
                  this.trace.updateElement(stateIndex, successor, this.delayHorizon);
                  this.simulationView.setTransitions(successor.getTransitions(), successor.getMaxDelay());
                  // selectedIndex is read again when the result arrives, not taken from the value
                  // captured at the start.
                  if(ConcreteTraceModel.isOddIndex(this.selectedIndex)) {
                     ConcreteTraceElement intermediate = this.trace.traceElementAt(this.selectedIndex);
                     this.simulationView.selectEdges(intermediate.getEdges());
                     this.simulationView.setDelay(intermediate.getDelay());
                  }

                  this.setLoading(false);
               });
            }

         }
      }
   }

   public final synchronized double getDelayHorizon() {
      return this.delayHorizon;
   }

   public final void addPropertyChangeListener(String propertyChangeEvent, PropertyChangeListener listener) {
      this.propertyChangeSupport.addPropertyChangeListener(propertyChangeEvent, listener);
   }

   private void setTransitionText(String transitionText) {
      String previous = this.transitionText;
      this.transitionText = transitionText;
      // The event is fired as an indexed change with index 0. PropertyChangeSupport skips it when
      // the old and new texts are equal and non-null.
      this.propertyChangeSupport.fireIndexedPropertyChange(ENABLED_TRANSITION_TEXT_PROPERTY, 0, previous, transitionText);
   }

   private void setLoading(boolean loading) {
      boolean previous = this.loading;
      this.loading = loading;
      // For booleans, PropertyChangeSupport fires only when the value actually flips.
      this.propertyChangeSupport.fireIndexedPropertyChange(IS_LOADING_PROPERTY, 2, previous, loading);
   }


   /**
    * This is read once when the class is initialised. The assertion checks above run only when it
    * is false.
    */
   static final boolean $assertionsDisabled = !SimulatorController.class.desiredAssertionStatus();
}
