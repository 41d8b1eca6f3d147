package com.talvitec.plugin;

import java.awt.Component;

import javax.swing.Icon;

/**
 * A tab contributed by a plugin: its content, title, icon, place among the tabs and zoom.
 */
public interface PluginWorkspace
{
   /**
    * The tab content, or null for an empty tab.
    */
   Component getComponent();

   /**
    * The title is the tab's label, and the tool tip its hover text.
    */
   String getTitle();

   String getTitleToolTip();

   Icon getIcon();

   /**
    * The tab goes before the first tab with a higher index.
    */
   int getDevelopmentIndex();

   boolean getCanZoom();

   boolean getCanZoomToFit();

   void setZoom(double zoom);

   void zoomToFit();

   void zoomIn();

   void zoomOut();

   /**
    * Called with true when the tab is selected and with false when another one is.
    */
   void setActive(boolean active);
}
