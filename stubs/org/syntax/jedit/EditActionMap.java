// Stand-in for jEdit syntax's EditActionMap, which jedit-syntax 2.2.2 lacks: its editing actions by name.
package org.syntax.jedit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;

/**
 * Every action of InputHandler (backspace, next-word, clipboard-copy, ...) under its name, run
 * through the input handler of the text area that the event comes from.
 */
public class EditActionMap extends ActionMap
{
   public EditActionMap()
   {
      for (Enumeration names = InputHandler.getActions(); names.hasMoreElements(); )
      {
         String name = (String) names.nextElement();
         put(name, new EditAction(name, InputHandler.getAction(name)));
      }
   }

   private static final class EditAction extends AbstractAction
   {
      private final ActionListener listener;

      EditAction(String name, ActionListener listener)
      {
         super(name);
         this.listener = listener;
      }

      @Override
      public void actionPerformed(ActionEvent event)
      {
         InputHandler.getTextArea(event).getInputHandler()
            .executeAction(listener, event.getSource(), event.getActionCommand());
      }
   }
}
