/*
 * Reacts to changes in the owning plot model's trace list. It asks the engine for trajectories of
 * intermediate elements that lack one, and all requests share the owner's cancel token. Once every
 * request has finished, the owner is told its data changed and the last recorded error, if any, is
 * shown. Removals only notify the owner, while additions also clear its horizon data.
 */
package unnamed;

import com.talvitec.engine.CancellableToken;
import com.talvitec.engine.ConcreteTraceElement;
import com.talvitec.engine.SwingFuture;
import com.talvitec.gui.Main;
import com.talvitec.model.system.TalvitecSystem;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class TrajectoryLoader implements ListDataListener {
   private PlotModel owner;

   TrajectoryLoader(PlotModel model) {
      this.owner = model;
   }
   
   private void updateTrajectories(ListDataEvent event) {
      if(this.owner.cancelToken == null) {
         this.owner.cancelToken = new CancellableToken(SwingEventDispatcher.INSTANCE);
      }

      TalvitecSystem sys = this.owner.concreteTrace.system;
      ArrayList futures = new ArrayList();
      AtomicReference exceptionRef = new AtomicReference();

      // only every second trace element carries a trajectory; fetch those still missing
      for(int i = 1; i < event.getIndex1(); i += 2) {
         ConcreteTraceElement step;
         if((step = this.owner.concreteTrace.traceElementAt(i)).getTrajectory() == null) {
            // Each failure overwrites exceptionRef, so only the last error is reported. On success
            // the trajectory is stored on the element itself.
            futures.add(this.owner.engine.getConcreteTrajectory(sys, step.getStart(), step.getDelay()).setCancelToken(this.owner.cancelToken).swingExceptionally(exceptionRef::set).swingAccept(step::setTrajectory));
         }
      }

      // The data-changed notice waits for every request started above.
      SwingFuture.allOf((SwingFuture[])futures.toArray(new SwingFuture[0])).setCancelToken(this.owner.cancelToken).swingRun(() -> {
         this.owner.fireDataChanged();
         if(exceptionRef.get() != null) {
            Main.errorDialog.handleException((Throwable)exceptionRef.get());
         }

      });
   }

   public final void intervalAdded(ListDataEvent event) {
      this.updateTrajectories(event);
      // Horizon data is cleared after the requests are started, and only for additions.
      this.owner.horizonData = null;
   }

   public final void intervalRemoved(ListDataEvent event) {
      this.owner.fireDataChanged();
   }

   public final void contentsChanged(ListDataEvent event) {
      this.updateTrajectories(event);
   }

}
