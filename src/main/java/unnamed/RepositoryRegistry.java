/*
 * Keeps two name-keyed tables, one of repositories and one of services, and reports repository
 * changes as property-change events whose property name is the repository's name. Construction
 * publishes one SimpleRepository for each RepositoryKind and seeds the editor-problems repository
 * with an empty list, so the typed getters return non-null until something retracts or replaces
 * those entries. Services are stored without firing events. Both tables are TreeMaps, so names
 * iterate in sorted order.
 */
package unnamed;

import com.talvitec.plugin.Registry;
import com.talvitec.plugin.Repository;
import com.talvitec.plugin.Service;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Registry of named repositories and services.
 */
public final class RepositoryRegistry implements Registry {

  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  /**
   * A null argument is ignored and returns null; otherwise the repository previously held under
   * the same name is returned. The event fires after the map update, so listeners already see the
   * new entry.
   */
  public final Repository publish(Repository repository) {
    if (repository == null)
      return null;
    Repository old = (Repository) repositories.put(repository.getName(), repository);
    // PropertyChangeSupport skips the event when old and new are non-null and equal, so publishing
    // the same instance again notifies no one.
    changeSupport.firePropertyChange(repository.getName(), old, repository);
    return old;
  }

  /**
   * An unknown name returns null, and the event still fires, with null as both the old and the new
   * value.
   */
  public final Repository retract(String name) {
    Repository repository = (Repository) repositories.remove(name);
    changeSupport.firePropertyChange(name, repository, null);
    return repository;
  }

  public final Repository getRepository(String name) {
    return (Repository) repositories.get(name);
  }

  public final Set getRepositoryNames() {
    // The returned set is the map's live key view, so later publish and retract calls show up in
    // it, and removing a name from it removes that repository without firing an event.
    return repositories.keySet();
  }

  public final void addListener(PropertyChangeListener propertyChangeListener) {
    changeSupport.addPropertyChangeListener(propertyChangeListener);
  }

  /**
   * A listener registered under a name hears only changes to the repository with that name.
   */
  public final void addListener(String s, PropertyChangeListener propertyChangeListener) {
    changeSupport.addPropertyChangeListener(s, propertyChangeListener);
  }

  public final void removeListener(PropertyChangeListener propertyChangeListener) {
    changeSupport.removePropertyChangeListener(propertyChangeListener);
  }

  public final void removeListener(String s, PropertyChangeListener propertyChangeListener) {
    changeSupport.removePropertyChangeListener(s, propertyChangeListener);
  }

  /**
   * A null service removes any entry under that name, so getService then returns null.
   */
  public final void publishService(String name, Service service) {
    if (service == null)
      services.remove(name);
    else
      services.put(name, service);
  }

  public final Service getService(String name) {
    return (Service) services.get(name);
  }

  // Following methods are associated with {@link RepositoryKind}

  public RepositoryRegistry() {
    publish(new SimpleRepository(RepositoryKind.EditorDocument.name()));
    publish(new SimpleRepository(RepositoryKind.EditorProblems.name()));
    // The problems repository starts with an empty list instead of null. SimpleRepository.put
    // asserts that it runs on the event dispatch thread, so with assertions enabled this
    // constructor must run there too.
    getEditorProblems().put(new ArrayList());
    publish(new SimpleRepository(RepositoryKind.SystemModel.name()));
    publish(new SimpleRepository(RepositoryKind.SymbolicTrace.name()));
    publish(new SimpleRepository(RepositoryKind.ConcreteTrace.name()));
    publish(new SimpleRepository(RepositoryKind.ZoneStrategyList.name()));
    publish(new SimpleRepository(RepositoryKind.StrategyList.name()));
  }

  /**
   * Returns the editor document repository if available.
   *
   * @return the editor document repository.
   */
  public final SimpleRepository getEditorDocument() {
    return (SimpleRepository) getRepository(RepositoryKind.EditorDocument.name());
  }

  /**
   * Returns the editor problems repository if available.
   *
   * @return the editor problems repository.
   */
  public final SimpleRepository getEditorProblems() {
    return (SimpleRepository) getRepository(RepositoryKind.EditorProblems.name());
  }

  /**
   * Returns the the system model repository if available.
   *
   * @return the system model repository.
   */
  public final SimpleRepository getSystemModel() {
    return (SimpleRepository) getRepository(RepositoryKind.SystemModel.name());
  }

  /**
   * Returns the symbolic trace repository if available.
   *
   * @return the the symbolic trace repository.
   */
  public final SimpleRepository getSymbolicTrace() {
    return (SimpleRepository) getRepository(RepositoryKind.SymbolicTrace.name());
  }

  /**
   * Returns the concrete trace repository if available.
   *
   * @return the concrete trace repository.
   */
  public final SimpleRepository getConcreteTrace() {
    return (SimpleRepository) getRepository(RepositoryKind.ConcreteTrace.name());
  }

  /**
   * Like the other typed getters, this cast fails with ClassCastException if some other Repository
   * type was published under the same name.
   */
  public final SimpleRepository getZoneStrategyList() {
    return (SimpleRepository) getRepository(RepositoryKind.ZoneStrategyList.name());
  }

  public final SimpleRepository getStrategyList() {
    return (SimpleRepository) getRepository(RepositoryKind.StrategyList.name());
  }

  /**
   * Field initialisers run before the constructor body, so these maps exist when the constructor
   * publishes.
   */
  private Map repositories = new TreeMap();
  private Map services = new TreeMap();

}
