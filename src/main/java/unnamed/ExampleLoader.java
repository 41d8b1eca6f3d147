/*
 * Finds the bundled example XML files in the background and builds the open-example menu from them
 * on the event thread. Examples are walked on disk when the ExampleSystems resource is a plain
 * directory. Otherwise they are read from the entries of the jar holding that folder or holding
 * this class. done turns the sorted relative paths into nested submenus, one per folder, with one
 * item per file.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingWorker;

// Collects the bundled example systems and lists them in the open-example menu
final class ExampleLoader extends SwingWorker {
    final SystemInspector mainWindow;
    ExampleLoader(SystemInspector mainWindow) {
        this.mainWindow = mainWindow;
    }
    @SuppressWarnings("unchecked")
    @Override
    protected final void done() {
        try {
            final List<String> results = (List<String>) get();

            Map<String, JMenu> created = new HashMap<>();
            if (results.size() > 0) {
                results.forEach(result -> {
                    JMenu current = mainWindow.openExampleMenu;
                    String path = "", sub = result;
                    // Each folder extends a cumulative key. For example, "net/basic/ring.xml"
                    // yields menu "net", a "basic" submenu under it and an item "ring" whose
                    // action keeps the full path. A second file in "net/basic" reuses both menus
                    // through the map.
                    while (sub.contains("/")) {
                        String name = sub.substring(0, sub.indexOf('/'));
                        path += "/" + name;

                        JMenu existing = created.computeIfAbsent(path, k -> new JMenu(name));
                        current.add(existing);
                        current = existing;
                        sub = sub.substring(sub.indexOf('/') + 1);
                    }
                    String label = sub.replace(".xml", "");
                    current.add(new JMenuItem(new ExampleAction(this, label, result)));
                });
                // The menu is enabled only when at least one example was found.
                mainWindow.openExampleMenu.setEnabled(true);
            }
        } catch (InterruptedException | ExecutionException e) {
            System.out.println("Warning: failed loading example networks");
        }
    }

    @Override
    protected final Object doInBackground() throws IOException, URISyntaxException {

        String[] exampleList = null;
        URL url;

        // Only a plain directory can be walked. Relative paths get '/' separators so they match
        // the form of jar entry names.
        if ((url = Thread.currentThread().getContextClassLoader().getResource("ExampleSystems/")) != null && url.getProtocol().equals("file")) {
            Path path = Paths.get(url.toURI());
            exampleList = Files.walk(path)
                    .filter(p -> p.toString().endsWith(".xml"))
                    .map(p -> path.relativize(p).toString().replace(File.separatorChar, '/'))
                    .toArray(String[]::new);
        }

        // With no example folder found, this class's own resource shows which jar to read.
        if (url == null) {
            String me = getClass().getName().replace(".", "/")+".class";
            url = Thread.currentThread().getContextClassLoader().getResource(me);
        }
        if (url.getProtocol().equals("jar")) {
            // Strips the leading "file:" and everything from '!' on, so
            // "file:/opt/app.jar!/ExampleSystems/" gives "/opt/app.jar"; percent-encoding such as
            // %20 is then decoded.
            String path = url.getPath().substring(5, url.getPath().indexOf('!'));
            JarFile file = new JarFile(URLDecoder.decode(path, StandardCharsets.UTF_8));
            Enumeration<JarEntry> entries = file.entries();
            Set<String> names = new HashSet<>();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("ExampleSystems/") && name.endsWith(".xml")) {
                    // 15 is the length of "ExampleSystems/", so the names become relative to that
                    // folder; the set drops duplicate entries.
                    names.add(name.substring(15));
                }
            }
            exampleList = names.toArray(new String[0]);
            file.close();
        }
        // Sorting fixes the order in which menus and items are created.
        Arrays.sort(exampleList);

        return List.of(exampleList);
    }
}
