/*
 * Helpers for the protocol's Gson adapters that read required object members. A member that is
 * absent or JSON null becomes a ProtocolException naming the member and quoting the object.
 */
package com.talvitec.engine.protocol.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvitec.engine.ProtocolException;

/**
 * Base of the protocol's gson adapters: reading members that must be there.
 */
public abstract class AbstractTypeAdapter
{
   protected static JsonElement member(JsonObject object, String name)
   {
      JsonElement e = object.get(name);
      if (e == null || e.isJsonNull())
      {
         throw new ProtocolException("Member " + name + " is missing in " + object);
      }
      return e;
   }

   protected static String string(JsonObject object, String name)
   {
      // Only a missing member is turned into a ProtocolException here; a member that is an object
      // or an array fails with Gson's own exception.
      return member(object, name).getAsString();
   }
}
