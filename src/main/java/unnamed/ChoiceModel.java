/*
 * Holds the state of a delay chooser: the transitions with their delay ranges, which one is
 * selected, the chosen delay, a limit value and the end of the delay axis. Each setter changes one
 * part of that state and then tells every registered TraceListener2 through its own callback, so a
 * view such as DelayPanel can repaint the part that changed. Every mutator except setMaxDelay
 * asserts, when assertions are on, that the dispatcher reports the event dispatch thread, so
 * callers must run on that thread.
 */
package unnamed;

import com.talvitec.engine.EventDispatcher;
import com.talvitec.engine.Range;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.concrete.ConcreteTransitionDelays;
import com.talvitec.model.system.concrete.Limit;

import java.util.function.BiConsumer;

import javax.swing.event.EventListenerList;

/** Holds the transition delays to choose from, the selected
 * transition and the chosen delay.
 */
public final class ChoiceModel {
		private final EventListenerList listeners = new EventListenerList();
		private final EventDispatcher dispatcher;
		/**
		 * True when the class runs without -ea, which turns the thread checks below into no-ops.
		 */
		private static boolean assertionsDisabled = !ChoiceModel.class.desiredAssertionStatus();
		/**
		 * -1 means no transition is selected; otherwise an index into transitions.
		 */
		int selectedIndex;
		double delay;
		ConcreteTransitionDelays[] transitions;
		Limit limit;
		double maxDelay;
		
		public ChoiceModel(EventDispatcher dispatcher) {
			selectedIndex = -1;
			delay = 0;
			transitions = new ConcreteTransitionDelays[0];
			limit = new Limit();
			maxDelay = 0;
			this.dispatcher = dispatcher;
		}
		
		/**
		 * Stores the delay, fires traceAdded and returns false when the selected transition cannot
		 * take this delay. A value outside all ranges of the selected transition snaps to the
		 * nearest range bound if it is within 0.001 of it: with range [2,5], 5.0004 becomes 5 and
		 * returns true, while 7 clears the selection, is stored as given and returns false. With
		 * no valid selection any finite value is accepted.
		 */
		public final boolean setDelay(double delay2) { //delay comes the value of the x-axis position of the mouse
			if (!assertionsDisabled && !dispatcher.isEventDispatchThread())
				throw new AssertionError();
			// NaN and infinities are rejected before they reach the range lookup.
			if (!Double.isFinite(delay2))
				throw new RuntimeException("Invalid delay supplied");
			
			if (selectedIndex >= 0 && selectedIndex < transitions.length) {
				ConcreteTransitionDelays t1 = transitions[selectedIndex];
				
				if (!t1.getRanges().contains(delay2)) {
					Range r = t1.getRanges().getClosestRange(delay2);

						if (Math.abs(r.start - delay2) < 0.001)
							delay2 = r.start;
						else if (Math.abs(delay2 - r.end) < 0.001)
							delay2 = r.end;
						else {
							selectTransition(-1);
							delay = delay2;
							notifyListeners(TraceListener2::traceAdded);
							return false;
						}
				}
			} //delay is the point on the x-axis (can be a label or a delay) where the mouse was last clicked
			delay = delay2;
			notifyListeners(TraceListener2::traceAdded);
			return true;
		}
		
		/**
		 * Replaces the transition list, which is stored without copying, and sets the axis end.
		 * Listeners get traceChanged first; then the selection is cleared because the old index
		 * may not fit the new array.
		 */
		public final void setTransitions(ConcreteTransitionDelays[] trans, double delay) {
			if (!assertionsDisabled && !dispatcher.isEventDispatchThread())
				throw new AssertionError();
			transitions = trans;
			maxDelay = delay; //set the max size of the x-axis
			notifyListeners(TraceListener2::traceChanged);
			selectTransition(-1);
		}
		
		public final void selectTransition(int index) {
			if (!assertionsDisabled && !dispatcher.isEventDispatchThread())
				throw new AssertionError();
			// Only the upper bound is checked; -1 is the way to clear the selection.
			if (index >= transitions.length)
				throw new IndexOutOfBoundsException("Selected invalid index");
			selectedIndex = index;
			notifyListeners(TraceListener2::traceCleared);
		}
		
		/**
		 * Selects the first transition whose edges SystemEdgeSelect.isSame reports equal to the
		 * given ones. An empty array clears the selection, and an array matching no transition
		 * throws.
		 */
		public final void selectEdges(SystemEdgeSelect[] edges) {
			if (!assertionsDisabled && !dispatcher.isEventDispatchThread())
				throw new AssertionError();
			if (edges == null)
				throw new NullPointerException("Received null pointer instead of edges");
			if (edges.length == 0)
				selectTransition(-1);
			else {
				int index = 0;
				ConcreteTransitionDelays[] candidates;
				int length;
				int pos;
				
				for (candidates = transitions, length = candidates.length, pos = 0; pos < length; pos++) {
					ConcreteTransitionDelays transition = candidates[pos];
					
						if (SystemEdgeSelect.isSame(transition.getEdges(), edges)) {
							selectTransition(index);
							return;
						}
						index++;
				}
				throw new RuntimeException("Could not find transition");
			}
		}
		
		public final void addListener(TraceListener2 listener) {
			listeners.add(TraceListener2.class, listener);
		}
		
		/**
		 * EventListenerList stores class/listener pairs in one flat array, so the loop steps by
		 * two from the end and calls the last-added listener first.
		 */
		private void notifyListeners(BiConsumer<TraceListener2, ChoiceModel> eventTypeBiConsumer) {
			Object al[];
			for (int k = (al=listeners.getListenerList()).length - 2; k >= 0; k -= 2)
				if (al[k] == TraceListener2.class)
					eventTypeBiConsumer.accept((TraceListener2)al[k + 1], this);
		}
		
		/**
		 * The delay is cleared while the old transitions are still set, then the list and then the
		 * limit are replaced; each step fires its own notification, and the last two also clear
		 * the selection.
		 */
		public final void reset() {
			setDelay(0);
			setTransitions(new ConcreteTransitionDelays[0], 0);
			setLimit(new Limit());
		}
		
		private void setLimit(Limit limit) {
			if (!assertionsDisabled && !dispatcher.isEventDispatchThread())
				throw new AssertionError();
			this.limit = limit;
			notifyListeners(TraceListener2::traceSelected);
			selectTransition(-1);
		}
		
		public final void setMaxDelay(double delay) {
			// Values below 10 are raised to 10, so 4 gives an axis of 10 units; listeners learn of
			// it through traceRemoved.
			maxDelay = Math.max(10, delay);
			notifyListeners(TraceListener2::traceRemoved);
		}
}
