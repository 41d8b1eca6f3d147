/*
 * Records, at each execute, the node just before the template so undo can move the template back
 * behind that node, or to the front when it was first.
 */
package com.talvitec.model.core2;

/** Moves a template of a document to just after another node (first when null). */
public class MoveTemplateCommand extends Command
{
   private final Document document;
   private final Node after;
   private final Node template;
   private Node before;

   public MoveTemplateCommand(Document document, Node after, Node template)
   {
      this.document = document;
      this.after = after;
      this.template = template;
   }

   @Override
   public void execute()
   {
      // Read when execute runs rather than at construction, so it reflects where the template sits
      // at that moment; null means it was first.
      before = template.getPrevious();
      // Moving a template after itself is skipped, and undo skips it the same way.
      if (after != template)
      {
         document.move(template, after);
      }
   }

   @Override
   public void undo()
   {
      if (after != template)
      {
         document.move(template, before);
      }
   }

   @Override
   public Element getModifiedElement()
   {
      return template;
   }
}
