/*
 * Fills the component with the theme's dark grid colour, then draws one diagonal line from the top
 * left corner across it.
 */
package unnamed;

import com.talvitec.model.core2.CommonConstants;

import java.awt.Graphics;

import javax.swing.JComponent;

public final class DiagonalLinePanel extends JComponent{
	    
	    @Override
	    protected final void paintComponent(Graphics g) {
	     
	        g.setColor(Theme2.getCurrent().gridDark);
	        g.fillRect(0,0,getWidth(),getHeight());
	        g.setColor(CommonConstants.PROCESS_FOREGROUND_COL);
	        // The -1 keeps the end point inside the last pixel.
	        g.drawLine(0, 0, getWidth()-1, getHeight()-1);
	    }
}
