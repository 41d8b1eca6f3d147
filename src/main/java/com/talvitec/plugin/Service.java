package com.talvitec.plugin;

/**
 * Marks an object published in the Registry for plugins to look up by name.
 */
public interface Service
{
}
