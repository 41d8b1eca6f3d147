/*
 * Engine action that passes the owner's random playback task to the speed model's setTask.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class SelectPositionAction extends EngineAction {
	private GanttTab owner;
	
	SelectPositionAction(GanttTab owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.speedModel.setTask(owner.randomPlaybackState);
	}
}
