/*
 * Timed task that moves the owner's trace one step forward on each tick and shows its running
 * state in the owner's controls.
 */
package unnamed;

final class AutoTimeTask extends TimedTask {
	private GanttTab owner;

	AutoTimeTask(GanttTab owner) {
		this.owner = owner;
	}

	@Override
	public final void advance() {
		// Once the last list index is selected there is nothing left to step to, so the speed
		// model's task is cleared.
		if (owner.getSelectedStep() < owner.getTraceListView().getModel().getSize() - 1)
			owner.stepForward();
		else
			owner.speedModel.setTask(null);
	}

	@Override
	public final void setAutomatic(boolean b) {
		// setActive calls this, so starting the task checks the toggle and disables the transition
		// view, and stopping it undoes both.
		owner.toggleAutomaticTimeAction.putValue("SwingSelectedKey", Boolean.valueOf(b));
		owner.transitionView.setEnabled(!b);
		owner.markToolbarDirty();
	}
}
