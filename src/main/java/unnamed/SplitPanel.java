/*
 * Shows up to two child components side by side in a JSplitPane while both are visible, shows just
 * the visible one when the other is hidden, and hides itself when neither is visible. Each child
 * gets the shared SplitResizeListener, which calls update on show and hide events to rebuild the
 * layout.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class SplitPanel extends JPanel
{
   private int orientation = JSplitPane.HORIZONTAL_SPLIT;
   /**
    * Slot 0 gets the first added component and goes left or top, and slot 1 gets the second one;
    * the slots are never cleared.
    */
   private final Component[] components = {null, null};
   private final ComponentListener resizeListener = new SplitResizeListener(this);
   
   public SplitPanel ()
   {
      setLayout(new BorderLayout());
      // getComponent(0) elsewhere relies on this panel having exactly one child, either the split
      // pane or a single component.
      super.add(new JSplitPane(orientation), BorderLayout.CENTER);
      setBackground(Color.GREEN);
   }
   
   @Override
   public Component add (Component component)
   {
      JSplitPane split = (JSplitPane) getComponent(0);
      
      if (components[0] == null)
      {
         components[0] = component;
         split.setLeftComponent(component);
      }
      else if (components[1] == null)
      {
         components[1] = component;
         split.setRightComponent(component);
         // update is called only after the second add, because it reads both slots.
         update();
      }
      else
      {
         throw new RuntimeException("This component only support two components");
      }
      
      component.addComponentListener(resizeListener);
      
      return component;
   }
   
   public void setOrientation (int orientation)
   {
      // The value is kept for later rebuilds, but it only changes the live split pane if one is
      // currently shown.
      this.orientation = orientation;
      
      JSplitPane split = getSplitPane();
      if (split != null)
      {
         split.setOrientation(orientation);
      }
   }
   
   private void splitAtHalf ()
   {
      JSplitPane split = getSplitPane();
      // For example, a horizontal split 600 pixels wide puts the divider at 300.
      int length = (split.getOrientation() == JSplitPane.VERTICAL_SPLIT) ? getHeight() : getWidth();
      split.setDividerLocation(length / 2);
   }
   
   private JSplitPane getSplitPane ()
   {
      Component component = getComponent(0);
      return (component instanceof JSplitPane) ? (JSplitPane) component : null;
   }
   
   private void showBoth ()
   {
      setVisible(true);
      removeAll();
      JSplitPane split = new JSplitPane(orientation);
      super.add(split, BorderLayout.CENTER);
      if (orientation == JSplitPane.HORIZONTAL_SPLIT)
      {
         split.setLeftComponent(components[0]);
         split.setRightComponent(components[1]);
      }
      else
      {
         split.setTopComponent(components[0]);
         split.setBottomComponent(components[1]);
      }
   }
   
   private void showSingle (Component component)
   {
      setVisible(true);
      removeAll();
      super.add(component, BorderLayout.CENTER);
      redraw();
   }
   
   private void redraw ()
   {
      validate();
      paintComponents(getGraphics());
   }
   
   void update ()
   {
      if (components[0].isVisible() && components[1].isVisible())
      {
         // This is true only when a single component was shown, so the divider is re-centred after
         // returning from single view, not on every update.
         boolean initializeSplit = (getSplitPane() == null);
         
         showBoth();
         
         if (initializeSplit)
         {
            splitAtHalf();
            redraw();
         }
      }
      else if (components[0].isVisible())
      {
         showSingle(components[0]);
      }
      else if (components[1].isVisible())
      {
         showSingle(components[1]);
      }
      else
      {
         setVisible(false);
      }
   }
}
