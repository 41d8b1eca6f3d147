/*
 * Serialises each message with Gson onto a UTF-8 writer over the given stream, one message to a
 * line. The writer buffers its output, so callers must call flush() after write() before the peer
 * can see a message.
 */
package com.talvitec.engine.protocol;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes protocol messages (and trace files), one JSON object a line.
 */
public class JsonMessageWriter
{
   /**
    * NaN and the infinities are written rather than rejected; JsonParser reuses this same instance
    * to read messages.
    */
   static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().create();

   private final Writer writer;

   public JsonMessageWriter(OutputStream out)
   {
      this.writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
   }

   public void write(Object message)
   {
      try
      {
         writer.write(GSON.toJson(message));
         // Gson's default output is compact, with no line breaks, so this newline ends exactly one
         // message.
         writer.write('\n');
      }
      catch (IOException e)
      {
         // I/O failures are rethrown unchecked, so write() and flush() declare no checked
         // exception.
         throw new UncheckedIOException(e);
      }
   }

   public void flush()
   {
      try
      {
         writer.flush();
      }
      catch (IOException e)
      {
         throw new UncheckedIOException(e);
      }
   }
}
