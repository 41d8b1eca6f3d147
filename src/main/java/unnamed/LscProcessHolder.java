/*
 * Holds one current object and fires a "current" property change to registered listeners when
 * setCurrent stores a different reference.
 */
package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public final class LscProcessHolder {
    public Object current;
    private PropertyChangeSupport changeSupport;
    
    public LscProcessHolder() {
        this.current = null;
        this.changeSupport = new PropertyChangeSupport(this);
    }
    
    public final void addChangeListener(final PropertyChangeListener listener) {
        this.changeSupport.addPropertyChangeListener(listener);
    }
    
    /**
     * An equal but distinct object is stored without an event, because PropertyChangeSupport drops
     * changes whose old and new values are equal.
     */
    public final void setCurrent(final Object current) {
        final Object oldCurrent = this.current;
        if (current != this.current) {
            this.current = current;
            this.changeSupport.firePropertyChange("current", oldCurrent, this.current);
        }
    }
}
