package com.talvitec.engine.protocol;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.talvitec.engine.ProtocolException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads protocol messages (and trace files): one JSON value after the other. Text that is not
 * JSON of the expected shape is a ProtocolException; a failure to read the stream is thrown as
 * the exception type given.
 */
public class JsonParser
{
   private final JsonReader reader;
   private final Class<? extends RuntimeException> ioErrorType;

   public JsonParser(InputStream in, Class<? extends RuntimeException> ioErrorType)
   {
      this.reader = new JsonReader(new InputStreamReader(in, StandardCharsets.UTF_8));
      // Lenient mode lets several top-level values follow one another in one stream. It also
      // accepts the NaN and Infinity tokens that JsonMessageWriter may write.
      this.reader.setStrictness(Strictness.LENIENT);
      this.ioErrorType = ioErrorType;
   }

   public JsonParser(String text)
   {
      this.reader = new JsonReader(new StringReader(text));
      this.reader.setStrictness(Strictness.LENIENT);
      // A StringReader gives no real read failures, so every error of this parser is a
      // ProtocolException.
      this.ioErrorType = ProtocolException.class;
   }

   /** The next value as the given type, null at the end of the input. */
   public <T> T parse(Class<T> type)
   {
      JsonElement e = next();
      try
      {
         // A JSON null yields null, the same as the end of the input. Gson reports a value of the
         // wrong shape with any of the three exceptions caught below.
         return e == null ? null : JsonMessageWriter.GSON.fromJson(e, type);
      }
      catch (JsonParseException | IllegalStateException | NumberFormatException ex)
      {
         throw new ProtocolException("Not a valid " + type.getSimpleName() + ": " + ex.getMessage(), ex);
      }
   }

   /** The next value, null at the end of the input. */
   public JsonElement next()
   {
      try
      {
         // END_DOCUMENT means the input ended between values. Input that ends in the middle of a
         // value fails with EOFException and is treated below as a malformed message.
         if (reader.peek() == JsonToken.END_DOCUMENT)
         {
            return null;
         }
         return com.google.gson.JsonParser.parseReader(reader);
      }
      catch (JsonIOException e)
      {
         throw ioError(e.getCause() != null ? e.getCause() : e);
      }
      catch (JsonParseException | IllegalStateException e)
      {
         throw new ProtocolException("Malformed message: " + e.getMessage(), e);
      }
      catch (IOException e)
      {
         if (e instanceof com.google.gson.stream.MalformedJsonException || e instanceof java.io.EOFException)
         {
            throw new ProtocolException("Malformed message: " + e.getMessage(), e);
         }
         throw ioError(e);
      }
   }

   /** The value as the given type; a value of another shape is a ProtocolException. */
   public static <T> T read(JsonElement value, Class<T> type)
   {
      // Unlike parse, a missing value or a JSON null is rejected instead of being returned as
      // null.
      if (value == null || value.isJsonNull())
      {
         throw new ProtocolException("An answer of type " + type.getSimpleName() + " is missing.");
      }
      try
      {
         return JsonMessageWriter.GSON.fromJson(value, type);
      }
      catch (JsonParseException | IllegalStateException | NumberFormatException ex)
      {
         throw new ProtocolException("Not a valid " + type.getSimpleName() + ": " + ex.getMessage(), ex);
      }
   }

   /** The JSON form of a message part. */
   public static JsonElement tree(Object value)
   {
      return JsonMessageWriter.GSON.toJsonTree(value);
   }

   /**
    * The type needs a public (String, Throwable) constructor, because getConstructor finds only
    * public ones. Without one, or if that constructor throws, a ProtocolException is returned.
    */
   private RuntimeException ioError(Throwable cause)
   {
      try
      {
         return ioErrorType.getConstructor(String.class, Throwable.class).newInstance(cause.getMessage(), cause);
      }
      catch (ReflectiveOperationException e)
      {
         return new ProtocolException(cause.getMessage(), cause);
      }
   }
}
