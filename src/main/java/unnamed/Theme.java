/*
 * Holds a theme's key, display name, resource path and dark and flat flags.
 */
package unnamed;

/** helping class to manage Theme */
public class Theme {
    public final String key;
    private String name;
    public final String path;
    public final Boolean dark;
    public final Boolean flat;

    public Theme(String key, String name, String path, Boolean dark, Boolean flat) {
    	this.key = key;
        this.name = name;
        this.path = path;
        this.dark = dark;
        this.flat = flat;
    }
        
    @Override
    public String toString() {
        return this.name;
    }
}
