/*
 * File filter for choosers that accepts directories and any file whose lower-cased name ends with
 * a dot plus one of the comma-separated extensions.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class ExtensionFileFilter extends FileFilter
{
    private String extensions;
    private String description;
    
    public ExtensionFileFilter(final String extensions, final String description) {
        this.extensions = extensions;
        this.description = description;
    }
    
    @Override
    public final boolean accept(final File file) {
        return file.isDirectory() || this.matchesExtension(file.getName());
    }
    
    /**
     * An empty extension list matches every name. Extensions are compared exactly as given against
     * the lower-cased name, so upper-case entries never match and spaces count: with "png, svg",
     * "a.png" matches but "a.svg" does not, because the second entry is " svg".
     */
    public final boolean matchesExtension(final String str) {
        boolean b = false;
        if (this.extensions.length() == 0) {
            b = true;
        }
        else {
            final String lowerCase = str.toLowerCase();
            final String[] split;
            final int length = (split = this.extensions.split(",")).length;
            int i = 0;
            while (i < length) {
                if (lowerCase.endsWith("." + split[i])) {
                    b = true;
                    break;
                }
                ++i;
            }
        }
        return b;
    }
    
    @Override
    public final String getDescription() {
        return this.description;
    }
}
