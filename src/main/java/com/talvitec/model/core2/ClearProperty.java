/*
 * Clears a named property across a tree: each element drops its own value, and then its properties
 * and children are walked. The document also passes the query list, which is not a child node.
 */
package com.talvitec.model.core2;

/** Removes one local property (for example "#errors") from every element it visits. */
public class ClearProperty extends AbstractVisitor
{
   private final String name;

   public ClearProperty(String name)
   {
      this.name = name;
   }

   @Override
   public void visitElement(Element element)
   {
      // A value the element does not hold locally is left alone.
      if (element.isPropertyLocal(name))
      {
         element.setProperty(name, null);
      }
      visitChildren(element);
   }

   @Override
   public void visitDocument(Document document)
   {
      visitElement(document);
      document.getQueryList().accept(this);
   }

   @Override
   public void visitTemplate(AbstractTemplate template)
   {
      // Templates go through visitElement so that their own value is cleared too; the inherited
      // visitTemplate would only walk their children.
      visitElement(template);
   }
}
