/*
 * Holds a UI color palette with a lazily built shared default, plus static helpers that open a URL
 * in a browser and read key=value pairs from a per-user settings file. getCurrent falls back to
 * createDefault, which builds the default palette once and hands out that same instance, so
 * changing its fields affects every caller. openBrowser tries the desktop API first and then
 * OS-specific commands through runCommand.
 */
package unnamed;

import com.talvitec.model.core2.LinearGradient;

import java.awt.Color;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

public final class Theme2 {
    public Color foreground;
    public Color border;
    public Color label;
    public Color header;
    public Color gridLight;
    public Color gridDark;
    public Color white;
    public Color highlight;
    public Color hover;
    public Color edge;
    public LinearGradient backgroundGradient;
    /**
     * Stays null until getCurrent runs or a caller assigns it.
     */
    public static Theme2 current;
    private static Theme2 defaultTheme;
    public static Theme2 theme;

    // runs an external command; true unless it could not start or exited with a non-zero code
    private static boolean runCommand(String[] cmd) {
        try {
            Process proc;
            if ((proc = Runtime.getRuntime().exec(cmd)) == null) {
                return false;
            } else {
                try {
                    proc.waitFor();
                    if (proc.exitValue() != 0) {
                        return false;
                    }
                } catch (IllegalThreadStateException | InterruptedException e) {
                    System.err.println(e.getMessage());
                }

                return true;
            }
        } catch (IOException e) {
            e.printStackTrace(System.err);
            return false;
        }
    }

    /**
     * Tries Desktop.browse first. If that is unsupported or fails, it picks commands by os.name:
     * explorer on Windows, open on macOS, and a chain of desktop openers on Linux, Unix or AIX. A
     * fallback counts only when its command exits with 0, and an invalid URI is printed with
     * nothing opened.
     */
    public static void openBrowser(URL url) {
        try {
            URI uri = url.toURI();

            Desktop desktop;
            if (Desktop.isDesktopSupported() && (desktop = Desktop.getDesktop()).isSupported(Desktop.Action.BROWSE)) {
                try {
                    desktop.browse(uri);
                    return;
                } catch (IOException e) {
                    System.err.println("Browse to " + uri.toString() + " failed: " + e.getMessage());
                }
            }

            String os;
            if (!(os = System.getProperty("os.name").toLowerCase()).contains("linux") && !os.contains("unix") && !os.contains("aix")) {
                // On Windows, a failing explorer call goes straight to the error message without
                // trying other commands.
                if (os.contains("win") ? runCommand(new String[]{"explorer", uri.toASCIIString()})
                        : os.contains("mac") && runCommand(new String[]{"open", uri.toASCIIString()})) {
                    return;
                }
            } else {
                String[] xdgOpen = new String[]{"xdg-open", uri.toASCIIString()};
                String tmp;
                // xdg-open goes first only when XDG_SESSION_ID is set and not empty.
                if ((tmp = System.getenv("XDG_SESSION_ID")) != null && !tmp.isEmpty() && runCommand(xdgOpen)) {
                    return;
                }

                String[] gnomeOpen = new String[]{"gnome-open", uri.toASCIIString()};
                String[] kdeOpen = new String[]{"kde-open", uri.toASCIIString()};
                // GDMSESSION picks gnome-open or kde-open. If that fails, xdg-open, gnome-open and
                // kde-open are each tried in order until one exits with 0, so a command can run
                // twice.
                if ((tmp = System.getenv("GDMSESSION")) != null
                        && (tmp.toLowerCase().contains("gnome") && runCommand(gnomeOpen) || tmp.toLowerCase().contains("kde") && runCommand(kdeOpen))
                        || runCommand(xdgOpen) || runCommand(gnomeOpen) || runCommand(kdeOpen)) {
                    return;
                }
            }

            System.err.println("Browse method is not supported: " + uri);
        } catch (URISyntaxException e) {
            System.err.println(e.getMessage());
        }

    }

    /**
     * Returns a key-sorted map read from settings.ini under the user's home folder; a missing home
     * folder or a missing file gives an empty map.
     */
    public static Map loadSettings() {
        Map settings = new TreeMap();
        String homeDir;
        if ((homeDir = System.getProperty("user.home")) != null && !homeDir.isEmpty()) {
            Path p;
            if (!Files.exists(p = Paths.get(homeDir, ".talvitec", "settings.ini"))) {
                return settings;
            } else {
                try {
                    Files.lines(p, Charset.defaultCharset()).forEach((l) -> {
                        // Only the first two parts count: "a=b=c" stores a -> b, while "a=" and
                        // lines without "=" are skipped, and a later duplicate key replaces an
                        // earlier one.
                        String[] split = l.split("=");
                        if (split.length > 1) {
                            settings.put(split[0], split[1]);
                        }
                    });
                } catch (IOException e) {
                    // unreadable settings file: keep what was read so far
                }
                return settings;
            }
        } else {
            return settings;
        }
    }

    public static Theme2 getCurrent() {
        if (current == null) {
            current = createDefault();
        }

        return current;
    }

    /**
     * Builds the palette only on the first call; every later call returns that same object.
     */
    public static Theme2 createDefault() {
        if (defaultTheme == null) {
            defaultTheme = new Theme2();
            defaultTheme.border = new Color(165, 175, 205);
            defaultTheme.foreground = Color.BLACK;
            defaultTheme.label = Color.BLACK;
            defaultTheme.header = new Color(55, 75, 115);
            defaultTheme.gridLight = new Color(217, 217, 217);
            defaultTheme.gridDark = new Color(217, 217, 217);
            defaultTheme.white = new Color(255, 255, 255);
            defaultTheme.highlight = new Color(49, 101, 255);
            defaultTheme.hover = new Color(255, 255, 0, 129);
            defaultTheme.edge = new Color(230, 230, 126);
            defaultTheme.backgroundGradient = new LinearGradient(new Color(14474460), Color.BLACK);
        }

        return defaultTheme;
    }
}
