/*
 * List model that shows a symbolic trace as alternating rows: even rows hold a transition's target
 * state and odd rows hold the next transition, so a trace of n transitions gives 2n-1 rows.
 * replaceTransition cuts the trace after a chosen state and appends a new transition, and setTrace
 * swaps the whole trace. Both report the change as list interval events and to the optional trace
 * listener. lastIndex marks where the selectable rows begin, and traces are read and written in
 * the xtr text format.
 */
package unnamed;

import com.talvitec.engine.Engine;
import com.talvitec.engine.Parser;
import com.talvitec.engine.SwingFuture;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

public class TraceListModel extends TraceViewModel {
   /**
    * Optional; when set, it is told of every replaced trace and every appended transition.
    */
   ChoiceFilter traceListener = null;
   private int lastIndex;
   private SymbolicTrace trace;

   public TraceListModel(SymbolicTrace trace) {
      this.trace = trace;
      if (trace != null) {
         // E.g. 5 transitions with cycle 2 give lastIndex 5, so rows from 5 on are selectable.
         this.lastIndex = 2 * (trace.size() - trace.cycle) - 1;
      }

   }

   public TraceListModel() {
      this((SymbolicTrace)null);
   }

   public final void replaceTransition(int index, SymbolicTransition transition) {
      assert index >= 0;
      assert index < this.getSize();
      // Even rows are states, and the index names the state the new transition leaves from.
      assert this.isEvenIndex(index);
      int stateIndex = index / 2;
      int size;
      if (stateIndex < (size = this.trace.size()) - 1) {
         // drop every transition after the chosen state
         for(int i = size - 1; i > stateIndex; --i) {
            this.trace.remove(i);
         }

         this.fireIntervalRemoved(this, 2 * stateIndex, 2 * size - 1);
         if (this.traceListener != null) {
            this.traceListener.traceChanged(this.trace);
         }
      }

      // The listener hears traceChanged for the cut before addTransition for the new step.
      this.trace.add(transition);
      if (this.traceListener != null) {
         this.traceListener.addTransition(transition);
      }

      // This lands one past the last row (size 3 gives 5 while the rows end at 4), so afterwards
      // only the final row passes isSelectable.
      this.lastIndex = 2 * this.trace.size() - 1;
      this.fireIntervalAdded(this, 2 * stateIndex, 2 * this.trace.size() - 1);
   }

   public final void setTrace(SymbolicTrace trace) {
      // Taken before the field is replaced, so the removal event covers the old rows.
      int oldSize = this.trace != null ? this.trace.size() : 0;
      int newSize = trace != null ? trace.size() : 0;
      this.trace = trace;
      if (this.traceListener != null) {
         this.traceListener.traceChanged(this.trace);
      }

      this.lastIndex = 2 * (this.trace.size() - this.trace.cycle) - 1;
      if (oldSize > 0) {
         this.fireIntervalRemoved(this, 0, 2 * oldSize - 1);
      }

      if (newSize > 0) {
         this.fireIntervalAdded(this, 0, 2 * newSize - 1);
      }

   }

   @Override
   public final int getLastIndex() {
      return this.lastIndex;
   }

   @Override
   public final boolean isSelectable(int index) {
      // The last row is always selectable, even when lastIndex lies beyond it.
      return index >= this.lastIndex || index == this.getSize() - 1;
   }

   @Override
   public int getSize() {
      return this.trace.isEmpty() ? 0 : 2 * this.trace.size() - 1;
   }

   @Override
   public Object getElementAt(int index) {
      // E.g. index 3 is transition 2, and index 4 is the target state of transition 2.
      return this.isEvenIndex(index) ? ((SymbolicTransition)this.trace.get(index / 2)).getTarget() : this.trace.get(index / 2 + 1);
   }

   public final SymbolicTransition getTransitionAt(int index) {
      // A state row and the row just above it map to the same transition, e.g. rows 1 and 2 both
      // give transition 1.
      return this.isEvenIndex(index) ? (SymbolicTransition)this.trace.get(index / 2) : (SymbolicTransition)this.trace.get(index / 2 + 1);
   }

   @Override
   public final void readTrace(TalvitecSystem system, InputStream stream) {
      Parser parser = new Parser(new BufferedInputStream(stream));
      this.setTrace(parser.parseXTRTrace(system));
   }

   @Override
   public final void writeTrace(OutputStream stream) {
      try {
         BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8));
         // The first transition writes only its target state, each later transition writes itself,
         // and a "." line ends the trace.
         Iterator iterator = this.trace.iterator();
         ((SymbolicTransition)iterator.next()).getTarget().writeXTRFormat(writer);

         while(iterator.hasNext()) {
            SymbolicTransition transition = (SymbolicTransition)iterator.next();
            transition.writeXTRFormat(writer);
         }

         writer.write(".\n");
         writer.close();
      } catch (Throwable thrown) {
         // Failures such as IOException reach the caller as the original exception, not wrapped.
         throw sneakyThrow(thrown);
      }
   }

   @Override
   public final String getFileExtension() {
      return "xtr";
   }

   @Override
   public boolean equals(Object other) {
      // Two models are equal when they show the same number of rows and each pair of row objects
      // is equal.
      if (!(other instanceof TraceListModel)) {
         return false;
      } else {
         TraceListModel model;
         if ((model = (TraceListModel)other).getSize() != this.getSize()) {
            return false;
         } else {
            for(int i = 0; i < this.getSize(); ++i) {
               if (!this.getElementAt(i).equals(model.getElementAt(i))) {
                  return false;
               }
            }

            return true;
         }
      }
   }

   static SwingFuture getTransitions(TalvitecSystem system, Engine engine, SymbolicState state) {
      return engine.getTransitions(system, state);
   }

   // rethrows any exception, checked or not, without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
