package com.talvitec.model;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Property;

/**
 * Rewrites the labels of a document from the old syntax to the current one: assignments written
 * with ":=" become "=".
 */
public class ConvertSyntaxVisitor extends AbstractVisitor
{
   @Override
   public void visitProperty(Property property)
   {
      Object value = property.getValue();
      // Only string values of "assignment" properties are rewritten, and a label without ":=" is
      // left as it is, so converting twice changes nothing more.
      if ("assignment".equals(property.getName()) && value instanceof String && ((String) value).contains(":="))
      {
         property.setValue(((String) value).replace(":=", "="));
      }
      // Goes on into the property's own properties and children.
      super.visitProperty(property);
   }
}
