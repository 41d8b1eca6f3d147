/*
 * Base class for canvas tools: the lifecycle, click, cancel, reset and mouse callbacks do nothing
 * by default, so a subclass overrides only the ones it needs, and each tool must supply its label
 * and availability.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public abstract class CanvasTool {

  public void onEnter() {
  }

  public void onExit() {
  }

  public void onAction(ActionEvent event) {
  }

  public void onClick(Point2D point) {
  }

  public void onCancel() {
  }

  public void onMousePressed(MouseEvent event, Point2D point) {
  }

  public void onMouseReleased(MouseEvent event, Point2D point) {
  }

  public void onMouseDragged(MouseEvent event, Point2D point) {
  }

  public void onMouseMoved(MouseEvent event, Point2D point) {
  }

  public void onReset() {
  }

  public abstract String getLabel();

  public abstract boolean isAvailable();
}
