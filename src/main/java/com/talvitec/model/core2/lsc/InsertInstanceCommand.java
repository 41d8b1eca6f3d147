package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractTransaction;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;

/**
 * Inserts an instance line after the given node (first when null); the chart's prechart, when it
 * has one, spans the new line too. The line is inserted at once and follows the pointer in x.
 */
public class InsertInstanceCommand extends AbstractTransaction
{
   private final AbstractTemplate template;
   private final Node after;
   private final InstanceLine instance;
   private final ViewWorkAround view;

   public InsertInstanceCommand(AbstractTemplate template, Node after, InstanceLine instance, ViewWorkAround view)
   {
      super(template.getCommandManager());
      this.template = template;
      this.after = after;
      this.instance = instance;
      this.view = view;
      apply();
   }

   @Override
   public void move(int x, int y)
   {
      instance.setProperty("x", x);
   }

   @Override
   protected void apply()
   {
      template.insert(instance, after);
      Prechart prechart = Edits.prechartOf(template);
      if (prechart != null)
      {
         prechart.add(instance);
         Edits.refreshPrechart(view, template);
      }
   }

   @Override
   protected void revert()
   {
      Prechart prechart = Edits.prechartOf(template);
      if (prechart != null)
      {
         prechart.remove(instance);
         Edits.refreshPrechart(view, template);
      }
      template.remove(instance);
   }

   @Override
   public Element getModifiedElement()
   {
      return instance;
   }
}
