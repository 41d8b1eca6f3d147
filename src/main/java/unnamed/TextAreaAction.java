package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

/**
 * Base of the editing actions of a TextActionMap: hands the event on to the text area's own
 * editing action, with the map's editor as the event source.
 */
abstract class TextAreaAction extends AbstractAction
{
   final TextActionMap map;
   private final ActionListener delegate;

   TextAreaAction (TextActionMap map, ActionListener delegate)
   {
      this.map = map;
      this.delegate = delegate;
   }

   @Override
   public void actionPerformed (ActionEvent e)
   {
      // A new event carries the map's editor as source, so the text area's action works on that
      // editor whatever fired it. The id, command and modifiers are kept.
      delegate.actionPerformed(new ActionEvent(map.editor, e.getID(), e.getActionCommand(), e.getModifiers()));
   }
}
