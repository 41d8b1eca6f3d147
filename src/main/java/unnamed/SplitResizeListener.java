/*
 * Forwards each show and hide event of a child to its SplitPanel's update, so the panel rebuilds
 * its layout; resize and move events are ignored.
 */
package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class SplitResizeListener implements ComponentListener
{
   private SplitPanel owner;
   
   SplitResizeListener (SplitPanel owner)
   {
      this.owner = owner;
   }
   
   @Override
   public final void componentResized (ComponentEvent event)
   {}
   
   @Override
   public final void componentMoved (ComponentEvent event)
   {}
   
   @Override
   public final void componentShown (ComponentEvent event)
   {
      owner.update();
   }
   
   @Override
   public final void componentHidden (ComponentEvent event)
   {
      owner.update();
   }
   
}
