package unnamed;

import java.awt.Point;

import javax.swing.JViewport;

/**
 * Sets the view position of a JViewPort when run
 */
final class ViewPositionTask implements Runnable{
    
	/**
	 * Sets the view position when run on the event dispatch thread, typically through
	 * SwingUtilities.invokeLater.
	 */
	private JViewport jc;
	private Point p;
	
	/*
	 * Constructor storing view and position information in memory
	 */
    public ViewPositionTask(JViewport jc, Point p) {
        this.jc = jc;
		this.p = p;
    }

    /*
     * For use by Swing Thread to set position.
     */
    @Override
    public final void run() {
    	jc.setViewPosition(this.p);
    }
}
