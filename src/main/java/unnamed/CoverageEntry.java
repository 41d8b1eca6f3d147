/*
 * Holds either a parent item or a name, each constructor setting the other to null, plus an alias
 * that starts null; isNamed reports which one was given.
 */
package unnamed;

public final class CoverageEntry
{
    final TraceItem parent;
    final String name;
    String alias;
    
    public CoverageEntry(final TraceItem parent) {
        this.alias = null;
        this.parent = parent;
        this.name = null;
    }
    
    public CoverageEntry(final String name) {
        this.alias = null;
        this.parent = null;
        this.name = name;
    }
    
    public final boolean isNamed() {
        return this.name != null;
    }
}
