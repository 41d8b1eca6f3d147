/*
 * Reacts to choice-view events from the simulator: an added choice rescales every plot tab, a
 * change marks the toolbar dirty and a clear marks the edge highlights dirty. Removal and
 * selection are ignored.
 */
package unnamed;

import com.talvitec.model.system.concrete.ConcreteState;

final class TrajectoryListener implements TraceListener2 {
    private GanttTab panel;

    TrajectoryListener(GanttTab tab) {
        this.panel = tab;
    }

    /**
     * The base time is -1 for an empty trace, 0 when no row is selected, and otherwise the
     * selected state's time. For example, time 2.5 plus delay 1.5 scales every plot tab to 4.0.
     */
    @Override
    public final void traceAdded(final ChoiceModel choiceModel) {
        final PlotTabsPanel plotTabsPanel = this.panel.trajectoryPane;
        GanttTab panel;
        final double n;
        int selectedStep;
        if ((panel = this.panel).traceModel.getSize() <= 0) {
            n = -1.0;
        } else if ((selectedStep = panel.getSelectedStep()) < 0) {
            n = 0.0;
        } else {
            final ConcreteTraceModel traceModel;
            final ConcreteState state = (ConcreteState) (traceModel = panel.traceModel).stateAt(selectedStep);
            n = state.getTime();
        }
        final double n2 = n + choiceModel.delay;
        for (int i = 0; i < plotTabsPanel.tabs.getTabCount(); ++i) {
            ((PlotTab) plotTabsPanel.tabs.getComponentAt(i)).setScale(n2);
        }
    }

    @Override
    public final void traceRemoved(final ChoiceModel choiceModel) {
    }

    @Override
    public final void traceChanged(final ChoiceModel choiceModel) {
        this.panel.markToolbarDirty();
    }

    @Override
    public final void traceSelected(final ChoiceModel choiceModel) {
    }

    @Override
    public final void traceCleared(final ChoiceModel choiceModel) {
        this.panel.markEdgesDirty();
    }
}
