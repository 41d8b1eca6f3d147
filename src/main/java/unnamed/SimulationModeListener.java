/*
 * Timed task bound to a Gantt tab. Each advance requests one random transition. Switching
 * automatic mode updates the random action's selected state, disables the transition view while
 * automatic and marks the toolbar for redraw.
 */
package unnamed;

final class SimulationModeListener extends TimedTask {
  private GanttTab owner;
  
  SimulationModeListener(GanttTab tab) {
    owner = tab;
  }

  @Override
  public final void advance() {
    owner.requestRandomTransition();
  }

  @Override
  public final void setAutomatic(boolean flag) {
    owner.randomAction.putValue("SwingSelectedKey", Boolean.valueOf(flag));
    owner.transitionView.setEnabled(!flag);
    owner.markToolbarDirty();
    // Leaving automatic mode cancels any pending simulator and plot tokens and then nulls them, so
    // no stale token remains.
    if (!flag) {
      SimulatorController simulator;
      if ((simulator = owner.simulation).futureCancelToken != null) 
        simulator.futureCancelToken.cancel();
      if (simulator.cancelToken != null) 
        simulator.cancelToken.cancel();
      simulator.futureCancelToken = null;
      simulator.cancelToken = null;
      PlotModel plotModel;
      if ((plotModel = owner.plotModel).cancelToken != null) 
        plotModel.cancelToken.cancel();
      plotModel.cancelToken = null;
    } 
  }
}
