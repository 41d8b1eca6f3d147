package com.talvitec.plugin;

/**
 * Entry class of a plugin jar, named by the Talvitec-Plugin attribute of its manifest. It is built
 * with a Registry argument when it has such a constructor, otherwise without arguments.
 */
public interface Plugin
{
   /**
    * Each workspace is shown as a tab of the main window.
    */
   PluginWorkspace[] getWorkspaces();
}
