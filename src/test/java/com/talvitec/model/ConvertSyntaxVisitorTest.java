/*
 * Builds a document with one template holding one edge, gives the edge an assignment and a guard,
 * and runs the syntax visitor over the whole document.
 */
package com.talvitec.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Template;

import org.junit.jupiter.api.Test;

class ConvertSyntaxVisitorTest
{
   @Test
   void oldAssignmentsBecomeNew()
   {
      Document document = new Document(null);
      Template template = document.createTemplate();
      document.insert(template, null);
      Edge edge = template.createEdge();
      template.insert(edge, null);
      edge.setProperty("assignment", "x := 1, y := x + 2");
      edge.setProperty("guard", "x == 1");

      document.accept(new ConvertSyntaxVisitor());

      // Each ":=" turns into "=", while the expressions around it stay the same.
      assertEquals("x = 1, y = x + 2", edge.getPropertyValue("assignment"));
      // The guard checks that only assignments are rewritten; its "==" must not lose a character.
      assertEquals("x == 1", edge.getPropertyValue("guard"));
   }
}
