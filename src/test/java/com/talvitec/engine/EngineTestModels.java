package com.talvitec.engine;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentPrototype;
import com.talvitec.model.core2.Query;
import com.talvitec.model.io2.UXMLResolver;
import com.talvitec.model.io2.XMLReader;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Models for the engine tests, read through the project's own reader.
 */
final class EngineTestModels
{
   private EngineTestModels()
   {
   }

   static Document read(String xml)
   {
      try
      {
         List problems = new ArrayList();
         return new XMLReader(new UXMLResolver(problems), new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
            .parse(new DocumentPrototype(), problems);
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   /** A query added to the document's query list. */
   static Query query(Document document, String formula)
   {
      Query q = new Query(formula, "");
      document.getQueryList().add(q);
      return q;
   }
}
