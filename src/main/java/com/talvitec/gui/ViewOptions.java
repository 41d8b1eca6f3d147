package com.talvitec.gui;

import unnamed.PrefsBinder;

/**
 * What a template view shows: the grid and each kind of label. One set for the editor, one for
 * the simulators' displays, each under its own prefix.
 */
public class ViewOptions extends PrefsBinder
{
   /**
    * All are true until a stored value replaces them.
    */
   public boolean showGrid = true;
   public boolean snapToGrid = true;
   public boolean showSelectionLabels = true;
   public boolean showGuardLabels = true;
   public boolean showSyncLabels = true;
   public boolean showUpdateLabels = true;
   public boolean showProbabilityLabels = true;
   public boolean showExponentialRateLabels = true;
   public boolean showInvariantLabels = true;
   public boolean showCommentsLabels = true;

   /**
    * Loaded after super returns, so stored values win over the initializers above. Loading inside
    * the PrefsBinder constructor would be undone by them.
    */
   public ViewOptions (String keyPrefix)
   {
      super(keyPrefix);
      loadFields();
   }

   public void save ()
   {
      saveFields();
   }
}
