package com.talvitec.model.io2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps everything written in memory and writes it to the file only on close, so a write that
 * fails before close leaves the old file as it was.
 */
public class CachedOutputStream extends ByteArrayOutputStream
{
   private final File file;
   private boolean closed;

   public CachedOutputStream(File file)
   {
      this.file = file;
   }

   @Override
   public void close() throws IOException
   {
      // A second close does not write the file again.
      if (closed)
      {
         return;
      }
      // Set before writing, so a close after a failed write does not try again. The bytes stay in
      // memory.
      closed = true;
      try (OutputStream out = new FileOutputStream(file))
      {
         writeTo(out);
      }
   }
}
