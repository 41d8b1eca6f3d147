package com.talvitec.plugin;

import java.beans.PropertyChangeListener;

/**
 * A named holder of one value. Listeners get property change events whose property name is the
 * name of a ChangeType.
 */
public interface Repository
{
   /**
    * The constant names are the property names of the events, so renaming one changes what
    * listeners compare against.
    */
   enum ChangeType
   {
      /** The value was replaced by another one. */
      REPLACED,
      /** The value stayed, its contents changed. */
      UPDATED
   }

   String getName();

   Object get();

   void put(Object value);

   void addListener(PropertyChangeListener listener);

   /**
    * Listens only to events named after this one change type.
    */
   void addListener(ChangeType changeType, PropertyChangeListener listener);

   void removeListener(PropertyChangeListener listener);

   void removeListener(ChangeType changeType, PropertyChangeListener listener);
}
