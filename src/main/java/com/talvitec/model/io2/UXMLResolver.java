package com.talvitec.model.io2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.xml.stream.XMLResolver;

/**
 * Resolves the external entities of a model file. A DTD is answered with an empty one (the reader
 * does not validate and fetches nothing from the network); another entity is read relative to
 * the file, and one that cannot be read is reported as a warning and left empty.
 */
public class UXMLResolver implements XMLResolver
{
   private final List<Problem> problems;

   public UXMLResolver(List<Problem> problems)
   {
      this.problems = problems;
   }

   @Override
   public Object resolveEntity(String publicID, String systemID, String baseURI, String namespace)
   {
      // No system id, or a DTD: an empty stream lets the parser go on without opening anything.
      if (systemID == null || systemID.endsWith(".dtd"))
      {
         return new ByteArrayInputStream(new byte[0]);
      }
      try
      {
         URI ref = new URI(systemID);
         // An absolute URI, one with an authority and a path from the root are refused. Only a
         // path relative to the model file is opened.
         if (ref.isAbsolute() || ref.getRawAuthority() != null || ref.getRawPath().startsWith("/"))
         {
            throw new IOException("only entities relative to the model file are read");
         }
         // Without a baseURI, the relative reference is used as it stands, and toURL then throws
         // IllegalArgumentException, which is caught below.
         URI uri = baseURI != null ? new URI(baseURI).resolve(ref) : ref;
         return uri.toURL().openStream();
      }
      catch (IOException | IllegalArgumentException | URISyntaxException e)
      {
         // Reported against the document root, since the resolver does not know which element the
         // entity belongs to.
         problems.add(new Problem("warning", "/nta", "Cannot read entity " + systemID + ": " + e.getMessage()));
         return new ByteArrayInputStream(new byte[0]);
      }
   }
}
