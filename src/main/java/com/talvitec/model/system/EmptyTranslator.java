package com.talvitec.model.system;

import com.talvitec.model.Translator;

/**
 * Leaves every label as it is: used where a template is drawn on its own, outside any process.
 */
public class EmptyTranslator implements Translator
{
   @Override
   public String translate(String text)
   {
      // null comes back as null.
      return text;
   }
}
