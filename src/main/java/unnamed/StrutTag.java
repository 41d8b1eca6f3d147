package unnamed;

import java.awt.Dimension;

import javax.swing.Box;

/**
 * A filler whose size can be set as a horizontal or vertical strut.
 */
public class StrutTag extends Box.Filler {
    public StrutTag() {
        // Starts with zero size and may grow in both directions up to 32767.
        super(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 32767));
    }

    public void setHorizontal(int iSize) {
        // Fixed width of iSize; the height may stretch.
        changeShape(new Dimension(iSize, 0), new Dimension(iSize, 0), new Dimension(iSize, 32767));
    }

    public void setVertical(int iSize) {
        // Fixed height of iSize; the width may stretch.
        changeShape(new Dimension(0, iSize), new Dimension(0, iSize), new Dimension(32767, iSize));
    }
}
