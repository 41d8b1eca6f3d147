package com.talvitec.engine.connection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * An open line to an engine: one JSON message per line each way.
 */
public class Channel
{
   private final BufferedReader reader;
   private final Writer writer;
   private final AutoCloseable resource;

   Channel(InputStream in, OutputStream out, AutoCloseable resource)
   {
      this.reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
      this.writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
      this.resource = resource;
   }

   /**
    * Synchronized so lines from several threads never interleave; the flush hands each message to
    * the engine at once.
    */
   public synchronized void send(String line) throws IOException
   {
      writer.write(line);
      writer.write('\n');
      writer.flush();
   }

   /** The next line, null at the end of the stream. */
   public String receive() throws IOException
   {
      return reader.readLine();
   }

   public void close()
   {
      // Closing the writer first ends the engine's input before the resource is closed. Failures
      // are ignored so the second step always runs.
      try
      {
         writer.close();
      }
      catch (IOException e)
      {
      }
      try
      {
         resource.close();
      }
      catch (Exception e)
      {
      }
   }

   // a child process speaking the protocol on its standard streams; its errors go to ours
   static Channel of(java.lang.Process process)
   {
      // Closing the channel destroys the process.
      return new Channel(process.getInputStream(), process.getOutputStream(), process::destroy);
   }
}
