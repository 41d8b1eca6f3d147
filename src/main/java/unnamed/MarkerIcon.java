package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Line2D;
import java.util.Map;

import javax.swing.Icon;

public final class MarkerIcon implements Icon{
    private Color color;
    private char symbol, lineStyle;
    private int iconWidth,iconHeight;
    private boolean bordered;
    private PlotMarkers painter;
    
    public MarkerIcon(PlotMarkers painter, Color color, char symbol, char lineStyle, int iconWidth, int iconHeight, boolean bordered) {
        this.painter = painter;
        this.color = color;
        this.symbol = symbol;
        this.lineStyle = lineStyle;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.bordered = bordered;
    }
    
    public final int getIconHeight() {
        return iconHeight;
    }

    public final int getIconWidth() {
        return iconWidth;
    }

    public final void paintIcon(Component component, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D)g;
        Map map;
        if( (map = (Map) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints") ) != null )
            g2.addRenderingHints(map);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setColor(color);
        painter.drawShape(g2,x + iconWidth / 2,y + iconHeight / 2,symbol);
        if(lineStyle != '\u0000')
        {
            Line2D.Double line = new Line2D.Double(x, y + iconHeight / 2,x + iconWidth - 1,y + iconHeight / 2);
            PlotMarkers.drawStroked(g2,lineStyle,line);
        }
        if(color != null && symbol == '\u0000' && lineStyle == '\u0000')
            g2.fillRect(x, y, iconWidth, iconHeight);
        if(bordered)
        {
            g2.setColor(FontScaler.defaultTheme().borderColor);
            g2.drawRect(x, y, iconWidth - 1, iconHeight - 1);
        }
    }
}
