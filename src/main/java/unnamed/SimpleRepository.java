/*
 * Holds one named value and announces changes through PropertyChangeSupport, using the names of
 * Repository.ChangeType constants as property names. put fires REPLACED, and subclasses can
 * announce other change kinds through fireChange.
 */
package unnamed;

import com.talvitec.plugin.Repository;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class SimpleRepository implements Repository {

  public SimpleRepository(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public Object get() {
    return value;
  }

  public void put(Object o) {
    // With assertions enabled, a write from outside the event dispatch thread fails here.
    assert EventQueue.isDispatchThread();
    // Storing the same object again fires nothing. An equal but distinct object is stored, but
    // PropertyChangeSupport then skips the event because the two values are equal.
    if (value != o) {
      Object old = value;
      value = o;
      changeSupport.firePropertyChange(Repository.ChangeType.REPLACED.name(), old, value);
    }
  }

  public void addListener(PropertyChangeListener propertyChangeListener) {
    changeSupport.addPropertyChangeListener(propertyChangeListener);
  }

  public void addListener(Repository.ChangeType changeType, PropertyChangeListener propertyChangeListener) {
    changeSupport.addPropertyChangeListener(changeType.name(), propertyChangeListener);
  }

  public void removeListener(PropertyChangeListener propertyChangeListener) {
    changeSupport.removePropertyChangeListener(propertyChangeListener);
  }

  public void removeListener(Repository.ChangeType changeType, PropertyChangeListener propertyChangeListener) {
    changeSupport.removePropertyChangeListener(changeType.name(), propertyChangeListener);
  }

  protected final void fireChange(Repository.ChangeType changeType) {
    // The old value is always null, so this event is always delivered, even when the value is
    // null.
    changeSupport.firePropertyChange(changeType.name(), null, value);
  }

  private String name;
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  private Object value;
}
