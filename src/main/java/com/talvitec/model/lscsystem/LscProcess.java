/*
 * Holds the name, template and translator of a scenario process. A missing translator is replaced
 * by one that leaves labels unchanged.
 */
package com.talvitec.model.lscsystem;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.system.EmptyTranslator;

/**
 * The scenario (LSC) process of a compiled system, linked to its template in the document.
 */
public class LscProcess
{
   private final String name;
   private final AbstractTemplate template;
   private final Translator translator;

   public LscProcess(String name, AbstractTemplate template, Translator translator)
   {
      this.name = name;
      this.template = template;
      // Null becomes an EmptyTranslator, so getTranslator never returns null.
      this.translator = translator == null ? new EmptyTranslator() : translator;
   }

   public String getName()
   {
      return name;
   }

   public AbstractTemplate getTemplate()
   {
      return template;
   }

   public Translator getTranslator()
   {
      return translator;
   }
}
