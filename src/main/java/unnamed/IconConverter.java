/*
 * Resolves icon names to Icon objects for the SwiXML layout loader and for direct callers. SVG
 * names with a -WIDTHxHEIGHT suffix are looked up in the theme icon directory, then in the classic
 * one, and rendered at that size times the font scale. Other names come from the theme resource
 * lookup or, failing that, from UIManager by key. loadScaledIcon rasterises a 16-pixel theme icon
 * at a given factor.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.UIResource;

import org.swixml.Attribute;
import org.swixml.Converter;
import org.swixml.Localizer;

public class IconConverter implements Converter {
    /**
     * Splits a path into prefix, width, height and extension: for icons/open-16x16.svg the groups
     * are icons/open, 16, 16 and .svg. Both number groups may be empty, which makes the later
     * parseInt throw NumberFormatException.
     */
    private static final Pattern SVG_NAME_PATTERN = Pattern.compile("(.*)-([0-9]*)x([0-9]*)(\\.svg)$");

    public static Icon loadIcon(String name, ClassLoader classLoader) {
        Icon ret = null;
        if (name.endsWith(".svg")) {
            Matcher m = SVG_NAME_PATTERN.matcher(ThemeManager.getIconDirectory() + name);
            if (m.find()) {
                assert m.groupCount() == 4;

                String newNamePrefix = m.group(1);
                int width = Integer.parseInt(m.group(2));
                int height = Integer.parseInt(m.group(3));

                // The unsized file is tried first, then the name exactly as given; for the example
                // above that is icons/open.svg and then icons/open-16x16.svg.
                URL iconUrl = classLoader.getResource(newNamePrefix + m.group(4));
                if (iconUrl == null) {
                    iconUrl = classLoader.getResource(ThemeManager.getIconDirectory() + name);
                }

                if (iconUrl != null) {
                    // The size scales with the font scale, so 16 at scale 1.5 rounds to 24.
                    ret = IconLoader.createSizedImageIcon(iconUrl,
                            Math.round(width * Main.mainOptions.fontScale),
                            Math.round(height * Main.mainOptions.fontScale));
                    return ret;
                } else {
                    // The classic directory is tried only when neither theme file exists, with the
                    // same two steps plus the bare name as a last resort.
                    Matcher fallbackM = SVG_NAME_PATTERN.matcher(ThemeManager.getClassicIconDirectory() + name);
                    if (fallbackM.find()) {
                        assert fallbackM.groupCount() == 4;

                        newNamePrefix = fallbackM.group(1);
                        width = Integer.parseInt(fallbackM.group(2));
                        height = Integer.parseInt(fallbackM.group(3));
                        iconUrl = classLoader.getResource(newNamePrefix + fallbackM.group(4));
                        if (iconUrl == null) {
                            iconUrl = classLoader.getResource(ThemeManager.getClassicIconDirectory() + name);
                        }
                        if (iconUrl == null) {
                            iconUrl = classLoader.getResource(name);
                        }
                        ret = IconLoader.createSizedImageIcon(iconUrl,
                                Math.round(width * Main.mainOptions.fontScale),
                                Math.round(height * Main.mainOptions.fontScale));
                        return ret;
                    } else {
                        ret = IconLoader.createImageIconFromResource(name);
                    }
                    return ret;
                }
            } else {
                // SVG names without a size suffix are loaded at their own size.
                ret = IconLoader.createImageIconFromResource(name);
                return ret;
            }
        } else {
            // Non-SVG names go through the theme lookup; if that finds nothing, the name is
            // treated as a UIManager key, which yields null when unset.
            URL imgResource = ThemeManager.getIconUrl(name);
            if (imgResource == null)
                ret = UIManager.getIcon(name);
            else
                ret = new ImageIcon(imgResource);
        }
        return ret;
    }

    /**
     * A missing attribute yields null; otherwise the lookup uses the localizer's class loader.
     */
    public Object convert(Class type, Attribute attribute, Localizer localizer) {
        Icon ret = null;
        if (attribute != null) {
            assert localizer != null : "Localizer cannot be null";
            ret = loadIcon(attribute.getValue(), localizer.getClassLoader());
        }
        return ret;
    }

    public Class convertsTo() {
        return Icon.class;
    }

    /**
     * A UIResource icon is wrapped rather than rasterised, so it keeps its look-and-feel marker.
     * Any other icon is painted into a new image of ceil(size times factor) pixels; for example,
     * 16 at 1.25 gives 20.
     */
    static public Icon loadScaledIcon(String name, double scaleFactor) {
        URL imgResource = ThemeManager.getIconUrl(name);

        Icon icon = IconLoader.createSizedImageIcon(imgResource, 16, 16);
        if (icon instanceof UIResource) {
            return new IconUIResource(new DelegatingIcon(icon));
        }
        int width = (int) (Math.ceil(icon.getIconWidth() * scaleFactor));
        int height = (int) (Math.ceil(icon.getIconHeight() * scaleFactor));
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D g = img.createGraphics();
        g.scale(scaleFactor, scaleFactor);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        icon.paintIcon(null, g, 0, 0);
        return new ImageIcon(img);
    }
}
