/*
 * Operations a plot view offers the composer: adding plots, setting scale, caption, title and axis
 * labels, supplying its marker set, resetting and repainting.
 */
package unnamed;

import com.talvitec.model.core2.DataSet2D;

public interface PlotTab {

	public abstract void refresh();
	public abstract void setCaption(String s);
	public abstract String getCaption();
	public abstract void reset();
	public abstract void addPlot(DataSet2D d2d);
	public abstract void setScale(double d);
	public abstract void setTitle2(String s);
	public abstract PlotMarkers getMarkers();
	public abstract void setXLabel(String s);
	public abstract void setYLabel(String s);
	public abstract void repaintPlot();
	public abstract void repaint();
}
