/*
 * Keeps a Gantt tab in step with its trace list. Added steps select the newest entry and feed
 * their Gantt charts into the chart model. Removing the selected step reselects the last entry,
 * and a change at the last step reloads the plot horizon.
 */
package unnamed;

import com.talvitec.engine.ConcreteTraceElement;

import java.awt.EventQueue;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class TraceListListener implements ListDataListener {
  private GanttTab owner;
  
  TraceListListener(GanttTab tab) {
    owner = tab;
  }

  /**
   * Visits odd indices from first up to but not including last; for example, first 4 and last 9
   * give 5 and 7. Each chart is added at its target's time, which also becomes the model's minimum
   * end time.
   */
  @Override
  public final void intervalAdded(ListDataEvent e) {
    int first = e.getIndex0();
    int last = e.getIndex1();
    int k;
    ConcreteTraceElement element;
    owner.selectIndex(last);
    // visits every second element, starting at an odd index
    for (k = first % 2 == 0 ? first + 1 : first; k < last; k += 2) 
      if ((element = owner.traceModel.traceElementAt(k)).getGanttChart() != null) {
        final ConcreteTraceElement e2 = element;
        owner.ganttModel.chart.add(e2.getTarget().getTime(), e2.getGanttChart());
        GanttModel ganttModel = owner.ganttModel;
        double time = element.getTarget().getTime();
        assert EventQueue.isDispatchThread();
        ganttModel.minimumEndTime = time;
        owner.ganttPane.refresh();
      }
  }

  @Override
  public final void intervalRemoved(ListDataEvent e) {
    int selectedStep = owner.getSelectedStep();
    if (selectedStep >= e.getIndex0() && selectedStep < e.getIndex1()) 
      owner.selectIndex(owner.traceModel.getSize() - 1);  
  }

  /**
   * The element index is the selected step rounded down to an even number (for example, 7 gives
   * 6), and the horizon is the smaller of the simulation's delay horizon and that element's
   * maximum delay.
   */
  @Override
  public final void contentsChanged(ListDataEvent e) {
    if (owner.traceModel.isLastIndex(e.getIndex1()) && owner.plotModel.engine != null) {
      double maxDelay = owner.simulation.trace.traceElementAt(owner.simulation.selectedIndex - (ConcreteTraceModel.isOddIndex(owner.simulation.selectedIndex) ? 1 : 0)).getMaxDelay();
      double d1 = owner.simulation.getDelayHorizon();
      owner.plotModel.loadHorizon(Double.min(d1, maxDelay));
    } 
  }
}
