package com.talvitec.gui;

import unnamed.PrefsBinder;

/**
 * The settings of one OSLC exchange, under its own prefix. The code keeps no field of its own
 * here yet; the group is loaded and saved with the others.
 */
public class OSLCOptions extends PrefsBinder
{
   /**
    * Loaded after super returns, so stored values overwrite the field defaults and not the other
    * way round.
    */
   public OSLCOptions (String keyPrefix)
   {
      super(keyPrefix);
      loadFields();
   }

   public void save ()
   {
      saveFields();
   }
}
