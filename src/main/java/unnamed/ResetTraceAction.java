/*
 * Engine action that hands the tab's playback state to its speed model as the current task.
 */
package unnamed;

import java.awt.event.ActionEvent;

final class ResetTraceAction extends EngineAction {
  private GanttTab owner;

  ResetTraceAction(GanttTab tab) {
    owner = tab;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.speedModel.setTask(owner.playbackState);
  }
}
