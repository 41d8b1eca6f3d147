/*
 * Reacts to trace events for a SimulatorController. An added trace fires the step model's change
 * event and refreshes the actions; a cleared trace updates the trace action, the dirty flag and a
 * delay-spinner property. Removed, changed and selected events are ignored.
 */
package unnamed;

/** Keeps the simulator controller's actions in sync with trace changes. */
final class TraceModelListener implements TraceListener2 {
	private SimulatorController owner;

	TraceModelListener(SimulatorController owner) {
		this.owner = owner;
	}

	@Override
    public final void traceAdded(ChoiceModel model) {
		// Checked only when assertions are enabled.
		assert owner.dispatcher.isEventDispatchThread();
		owner.stepModel.fireStateChanged();
		owner.updateActions();
	}

    @Override
    public void traceRemoved(ChoiceModel model) {
    }

    @Override
    public void traceChanged(ChoiceModel model) {
    }

    @Override
    public void traceSelected(ChoiceModel model) {
	}

	@Override
    public final void traceCleared(ChoiceModel model) {
		// The trace action is enabled only while the simulation view has a selected transition.
		owner.traceAction.setEnabled(owner.simulationView.selectedIndex != -1);
		boolean oldValue = owner.dirty;
		// The dirty flag follows the controller's own selectedIndex, not the view's.
		owner.dirty = owner.selectedIndex != -1;
		// Fired as an indexed change at index 1; PropertyChangeSupport sends nothing when the old
		// and new values are equal.
		owner.propertyChangeSupport.fireIndexedPropertyChange(SimulatorController.DELAY_SPINNER_ENABLED_PROPERTY, 1, oldValue, owner.dirty);		
	}
}
