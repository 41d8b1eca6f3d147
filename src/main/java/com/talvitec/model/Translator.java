package com.talvitec.model;

/**
 * Rewrites the text of a template label for one use of the template, e.g. a process that binds
 * the template's parameters.
 */
public interface Translator
{
   /**
    * Gets a label as written in the template and returns it as it reads for this use.
    */
   String translate(String text);
}
