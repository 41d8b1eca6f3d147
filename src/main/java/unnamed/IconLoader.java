package unnamed;

import com.kitfox.svg.SVGCache;
import com.kitfox.svg.app.beans.SVGIcon;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.AbstractMultiResolutionImage;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;

public class IconLoader extends AbstractMultiResolutionImage
{
    private static double[] scaleFactors;
    private final SVGIcon svgIcon;
    private final Dimension size;
    private BufferedImage cachedImage;
    private int variantWidth;
    private int variantHeight;
    private List resolutionVariants;
    private Image baseImage;
    
    private IconLoader(final SVGIcon svgIcon) {
        this.size = new Dimension();
        this.cachedImage = null;
        this.resolutionVariants = null;
        this.baseImage = null;
        assert svgIcon != null;
        this.svgIcon = svgIcon;
        final Dimension preferredSize;
        if ((preferredSize = svgIcon.getPreferredSize()) != null) {
            this.size.setSize(preferredSize);
        }
        else {
            this.size.setSize(svgIcon.getIconWidth(), svgIcon.getIconWidth());
        }
    }
    
    private static SVGIcon loadSvg(final URL url) {
        assert url != null;
        final URI uri = SVGCache.getSVGUniverse().loadSVG(url);
        final SVGIcon svgIcon = new SVGIcon();
        svgIcon.setSvgURI(uri);
        svgIcon.setAntiAlias(true);
        return svgIcon;
    }
    
    private static IconLoader fromUrl(final URL url) {
        assert url != null;
        return new IconLoader(loadSvg(url));
    }
    
    public static IconLoader fromResource(final String name) {
        assert name != null;
        return fromUrl(ClassLoader.getSystemResource(name));
    }
    
    public static ImageIcon createImageIcon(final URL url) {
        assert url != null;
        return new ImageIcon(fromUrl(url));
    }
    
    public static ImageIcon createImageIconFromResource(final String name) {
        assert name != null;
        return createImageIcon(ThemeManager.getIconUrl(name));
    }
    
    public static ImageIcon createSizedImageIcon(final URL url, final int width, final int height) {
        final SVGIcon svgIcon = loadSvg(url);
        svgIcon.setPreferredSize(new Dimension(width, height));
        return new ImageIcon(new IconLoader(svgIcon));
    }
    
    public static ImageIcon createSizedImageIconFromResource(final String name, final int width, final int height) {
        assert name != null;
        return createSizedImageIcon(ThemeManager.getIconUrl(name), width, height);
    }
    
    @Override
    public Image getResolutionVariant(final double width, final double height) {
        if (this.cachedImage == null || this.variantWidth != width || this.variantHeight != height) {
            this.variantWidth = (int)Math.round(width);
            this.variantHeight = (int)Math.round(height);
            this.cachedImage = new BufferedImage(this.variantWidth, this.variantHeight, BufferedImage.TYPE_INT_ARGB_PRE);
            final Graphics2D graphics2D = this.cachedImage.createGraphics();
            graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics2D.setClip(0, 0, this.variantWidth, this.variantHeight);
            this.svgIcon.setAntiAlias(true);
            this.svgIcon.setInterpolation('\u0002');
            this.svgIcon.setClipToViewbox(false);
            this.svgIcon.setAutosize(3);
            this.svgIcon.setPreferredSize(new Dimension(this.variantWidth, this.variantHeight));
            this.svgIcon.paintIcon(null, graphics2D, 0, 0);
            graphics2D.dispose();
        }
        return this.cachedImage;
    }
    
    @Override
    public List getResolutionVariants() {
        if (this.resolutionVariants == null) {
            final Image[] array = new Image[IconLoader.scaleFactors.length];
            for (int i = 0; i < IconLoader.scaleFactors.length; ++i) {
                array[i] = this.getResolutionVariant(IconLoader.scaleFactors[i] * this.size.getWidth(), IconLoader.scaleFactors[i] * this.size.getHeight());
            }
            this.resolutionVariants = Arrays.asList(array);
        }
        return this.resolutionVariants;
    }
    
    @Override
    protected Image getBaseImage() {
        if (this.baseImage == null) {
            this.baseImage = this.getResolutionVariant(this.size.getWidth(), this.size.getHeight());
        }
        return this.baseImage;
    }
    
    static {
        IconLoader.scaleFactors = new double[] { 1.0, 1.25, 1.5, 1.75, 2.0, 2.5, 3.0, 5.0 };
    }
}
