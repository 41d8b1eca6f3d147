package com.talvitec.plugin;

import java.beans.PropertyChangeListener;
import java.util.Set;

/**
 * The repositories and services of the program by name, as plugins see them. Listeners get a
 * property change event named after the repository when it is published or retracted.
 */
public interface Registry
{
   /**
    * Listeners get an event named after the repository's name when it is published.
    */
   Repository publish(Repository repository);

   Repository retract(String name);

   Repository getRepository(String name);

   Set getRepositoryNames();

   void addListener(PropertyChangeListener listener);

   /**
    * Listens only to events named after this one repository.
    */
   void addListener(String name, PropertyChangeListener listener);

   void removeListener(PropertyChangeListener listener);

   void removeListener(String name, PropertyChangeListener listener);

   void publishService(String name, Service service);

   Service getService(String name);
}
