package unnamed;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Runs a timed task on the ticks of a timer.
 */
class TaskScheduler {

    /** The task currently being computed */
	TimedTask task = null;
    /** Target age of the task, given in frame count */
    int targetTicks = -1;
    /** Frame counter of current task */
    int elapsedTicks = -1;
    /** Ticks the current task. */
    private final Timer timer = new Timer(1000, this::onTick);
    /** The property change dispatcher, notifies listeners when the task changes. */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	/**
	 * The timer runs for the object's lifetime. Ticks do nothing while no task is set.
	 */
	public TaskScheduler() {
        timer.start();
	}

    /**
	 * Register a propertylistener which is notified when the runnable changes.
     */
    public final void addListener(PropertyChangeListener pcl) {
        changeSupport.addPropertyChangeListener(pcl);
    }

    /**
     * Executed on every timer tick, moves the current task forward.
     */
    private void onTick(ActionEvent ae) {
        // Guard against missing tick.
        if (task == null || elapsedTicks >= targetTicks) return;
        // The deferred run checks again, because the task or counters may change before it runs.
        // It then advances once and marks the target as reached.
        SwingUtilities.invokeLater(() -> {
            final TimedTask task = this.task;
            if (elapsedTicks >= targetTicks || task == null)
                return;
            elapsedTicks = targetTicks;
            task.advance();
        });
    }

    /**
     * Change the runnable and notify listeners. Also resets the tick counter.
     */
	private void switchTask(TimedTask task) {
        // The old task is deactivated before the new one is activated. Listeners hear "Runnable"
        // only on a real change.
        assert SwingUtilities.isEventDispatchThread();
        TimedTask oldTick = this.task;
        this.task = task; 
		elapsedTicks = -1;
        if (oldTick != this.task) {
            if (oldTick != null) {
				oldTick.setActive(false);
            }
			if (this.task != null) {
				this.task.setActive(true);
			}
            changeSupport.firePropertyChange("Runnable", oldTick, task);
        }
    }

    /**
     * @return If the scheduler is currently running a task.
     */
    public final boolean isRunning() {
        return task != null;
    }

    /**
     * Change the framerate at which the simulator runs and the internal sync rate.
     */
    public final void setFrameRate(int frameRate) {
        // Delay in ms is frameRate * 1000 / 60. For example, 60 gives 1000 and 6 gives 100.
        timer.setDelay(frameRate * 1000 / 60);
    }

    /**
	 * Starts the given task if it is not the running one, otherwise stops
	 * the running task.
     *
     * @param newTask the task to start, or null to stop
     */
	public final void setTask(TimedTask newTask) {
        // Acts as a toggle. Passing the running task stops it, passing another task replaces it,
        // and null stops.
        assert SwingUtilities.isEventDispatchThread();
		// Cancel current if program changes.
		// switchTask resets elapsedTicks counter
		if (task != newTask) {
			switchTask(null);
		}
		// Start the new task if none is running.
		if (task == null && newTask != null) {
			switchTask(newTask);
		} else switchTask(null);
	}
}
