/*
 * Abstract panel base for the main window's tabs: subclasses must supply a title, tooltip and icon
 * and may override the empty lifecycle and zoom hooks. The defaults report zoom level 0, no
 * command manager, not closable and not enabled when disconnected. The two zoom capability flags
 * start false and change only through their setters, which announce them as bound properties.
 */
package unnamed;

import com.talvitec.model.core2.CommandManager;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A common base class for the tabs placed in the main window's tabbed pane.
 */
public abstract class SystemTab extends JPanel {

	private boolean canZoom = false;
	private boolean canZoomToFit = false;

	public abstract String getTitle();

	public abstract String getToolTip();

	public abstract Icon getIcon();

	public int getZoomLevel() {
		return 0;
	}

	public void reset() {
	}

	public void refresh() {
	}

	public void update() {
	}

	public void close() {
	}

	public CommandManager getCommandManager2() {
		return null;
	}

	public void setSelectedItem(String name, boolean value) {
	}

	public boolean canClose() {
		return false;
	}

	public  void zoom(double zoomLevel) {	  
	}
	
	public void zoomToFit() {
	}

	public void zoomIn() {
	}

	public void zoomOut() {
	}

	public void deactivate() {
	}

	public boolean isEnabledWhenDisconnected() {
		return false;
	}

	/**
	 * JComponent.firePropertyChange notifies listeners only when old and new values differ, so
	 * setting the same value twice fires one event.
	 */
	public final void setCanZoom(boolean z) {
		boolean old = this.canZoom;
		this.canZoom = z;
		firePropertyChange("canZoom", old, canZoom);
	}

	public final void setCanZoomToFit(boolean z) {
		boolean old = this.canZoomToFit;
		this.canZoomToFit = z;
		firePropertyChange("canZoomToFit", old, canZoomToFit);  
	}

	public boolean isCanZoom() {
		return this.canZoom;
	}

	public boolean isCanZoomToFit() {
		return this.canZoomToFit;
	}
}
