/*
 * Sends both insertUpdate and removeUpdate to the one abstract documentChanged, so subclasses
 * handle insertions and removals alike.
 */
package com.talvitec.model.core2;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** A text DocumentListener that handles insertions and removals alike. */
public abstract class DocumentChangedListener implements DocumentListener
{
   public abstract void documentChanged(DocumentEvent event);

   @Override
   public void insertUpdate(DocumentEvent event)
   {
      documentChanged(event);
   }

   @Override
   public void removeUpdate(DocumentEvent event)
   {
      documentChanged(event);
   }

   /**
    * changedUpdate reports attribute changes rather than text edits, so it does not reach
    * documentChanged.
    */
   @Override
   public void changedUpdate(DocumentEvent event)
   {
   }
}
