package com.talvitec.model.core2;

/** Inserts a template into a document after the given node (first when null). */
public class InsertTemplateCommand extends Command
{
   private final Document document;
   private final Node after;
   private final Node template;

   public InsertTemplateCommand(Document document, Node after, Node template)
   {
      this.document = document;
      this.after = after;
      // Unlike InsertElementCommand, the template is inserted only when execute runs.
      this.template = template;
   }

   @Override
   public void execute()
   {
      // after must be a child of the document by the time this runs.
      document.insert(template, after);
   }

   @Override
   public void undo()
   {
      document.remove(template);
   }

   @Override
   public Element getModifiedElement()
   {
      return document;
   }
}
