package com.talvitec.model.core2;

import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text DocumentListener that calls documentChanged once the text has stayed unchanged for the
 * delay (milliseconds); each edit restarts the wait. Runs on the event thread.
 */
@SuppressWarnings("serial")
public abstract class DocumentChangedDebounced extends Timer implements DocumentListener
{
   public DocumentChangedDebounced(int delay)
   {
      super(delay, null);
      // One call per quiet spell, not one every delay.
      setRepeats(false);
      addActionListener(event -> documentChanged());
   }

   public abstract void documentChanged();

   @Override
   public void insertUpdate(DocumentEvent event)
   {
      // Each edit pushes the deadline back, so a burst of typing gives a single call.
      restart();
   }

   @Override
   public void removeUpdate(DocumentEvent event)
   {
      restart();
   }

   /**
    * Attribute changes leave the text as it is, so they do not restart the wait.
    */
   @Override
   public void changedUpdate(DocumentEvent event)
   {
   }
}
