/*
 * Presents a plugin workspace as a system tab, passing title, tooltip, icon, zoom queries and zoom
 * commands straight to the workspace. The workspace's component is added only when it supplies
 * one. update and deactivate turn the workspace's active flag on and off.
 */
package unnamed;

import com.talvitec.plugin.PluginWorkspace;

import java.awt.Component;

import javax.swing.Icon;

public final class PluginWorkspaceView extends SystemTab {
	private PluginWorkspace workspace;
	public PluginWorkspaceView(PluginWorkspace workspace) {
		this.workspace = workspace;
		Component c;
		if((c = this.workspace.getComponent()) != null) {
			add(c);
		}
	}
	@Override
	public final String getTitle() {
		return workspace.getTitle();
	}
	@Override
	public final String getToolTip() {
		return workspace.getTitleToolTip();
	}
	@Override
	public final Icon getIcon() {
		return workspace.getIcon();
	}
	/**
	 * The zoom level reported here is the workspace's development index.
	 */
	@Override
	public final int getZoomLevel() {
		return workspace.getDevelopmentIndex();
	}
	@Override
	public final boolean isCanZoom() {
		return workspace.getCanZoom();
	}
	@Override
	public final boolean isCanZoomToFit() {
		return workspace.getCanZoomToFit();
	}
	@Override
	public final void zoom(double zoom) {
		workspace.setZoom(zoom);
	}
	@Override
	public final void zoomToFit() {
		workspace.zoomToFit();
	}
	@Override
	public final void zoomIn() {
		workspace.zoomIn();
	}
	@Override
	public final void zoomOut() {
		workspace.zoomOut();
	}
	@Override
	public final void update() {
		workspace.setActive(true);
	}
	@Override
	public final void deactivate() {
		workspace.setActive(false);
	}
}
