package com.talvitec.language;

import com.talvitec.engine.BinaryResolution;
import com.talvitec.engine.SwingFuture;
import com.talvitec.model.core2.Document;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client of the language server, a separate program found through the binary resolution. It is
 * sent the model and answers completion requests for the word being typed in a node of it.
 * Each request is a line "ID COMMAND LENGTH" and LENGTH characters; each answer is "ID ok N"
 * followed by N lines "KIND NAME", or "ID error MESSAGE".
 */
public final class LanguageServer
{
   private static BinaryResolution binaryResolution;
   private static boolean disabled;
   /**
    * Set before the start is tried. A failed start is never retried, and a server that has exited
    * is never restarted.
    */
   private static boolean started;
   private static LanguageServer instance;

   private final Process process;
   private final Writer out;
   /**
    * Concurrent because senders add entries while the reader thread removes them.
    */
   private final Map<Integer, SwingFuture<List<Suggestion>>> pending = new ConcurrentHashMap<>();
   private int nextId;

   public static void setBinaryResolutionStrategy(BinaryResolution resolution)
   {
      binaryResolution = resolution;
   }

   /**
    * Autocompletion is switched off: no server is started.
    */
   public static synchronized void disable()
   {
      // Before the first start, this prevents any start. After it, the running server is killed
      // and the instance cleared.
      disabled = true;
      if (instance != null)
         instance.kill();
   }

   /**
    * The running server, started on the first call. Empty when disabled, when the server cannot
    * be started or after it has exited; the editors then work without suggestions.
    */
   public static synchronized Optional<LanguageServer> initializedInstance()
   {
      if (!disabled && !started && binaryResolution != null)
      {
         started = true;
         try
         {
            // The server's error output goes to this program's stderr, so that pipe never blocks
            // it.
            instance = new LanguageServer(new ProcessBuilder(binaryResolution.getBinary("talvitec-languageserver").getPath())
               .redirectError(ProcessBuilder.Redirect.INHERIT).start());
         }
         catch (IOException e)
         {
            System.err.println("Language server not started: " + e.getMessage());
         }
      }
      // A dead process gives an empty result, although instance may still be set.
      return Optional.ofNullable(instance).filter(server -> server.process.isAlive());
   }

   private LanguageServer(Process process)
   {
      this.process = process;
      out = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
      Thread reader = new Thread(this::readAnswers, "language server");
      // Daemon, so a blocked read does not keep the JVM from exiting.
      reader.setDaemon(true);
      reader.start();
   }

   /**
    * Sends the model whose names are offered from now on.
    */
   public SwingFuture<?> upload(Document doc)
   {
      try
      {
         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         doc.save(stream);
         // Save failures come back as a failed future rather than being thrown.
         return send("upload", stream.toString(StandardCharsets.UTF_8));
      }
      catch (Exception e)
      {
         SwingFuture<List<Suggestion>> failed = new SwingFuture<>();
         failed.completeExceptionally(e);
         return failed;
      }
   }

   /**
    * Tells the server which node (by XPath) is being edited.
    */
   public SwingFuture<?> setCurrentNode(String xpath)
   {
      return send("node", xpath);
   }

   /**
    * Suggestions for the word (a name or a dotted path) that starts at position in the text of
    * the node at xpath.
    */
   public SwingFuture<List<Suggestion>> autocomplete(String xpath, String word, int position)
   {
      // The body is three lines: position, xpath, word.
      return send("complete", position + "\n" + xpath + "\n" + word);
   }

   public void kill()
   {
      // Destroying the process ends its output. The reader thread then sees end of input and fails
      // all open requests.
      process.destroy();
      synchronized (LanguageServer.class)
      {
         if (instance == this)
            instance = null;
      }
   }

   private SwingFuture<List<Suggestion>> send(String command, String body)
   {
      SwingFuture<List<Suggestion>> future = new SwingFuture<>();
      // The lock keeps the header and body of concurrent requests from interleaving on the stream.
      // The future is registered before writing, so an answer cannot arrive before its id is
      // pending.
      synchronized (this)
      {
         int id = ++nextId;
         pending.put(id, future);
         try
         {
            // LENGTH counts UTF-16 chars, as String.length does, not bytes. A character outside
            // the BMP counts as two.
            out.write(id + " " + command + " " + body.length() + "\n" + body);
            out.flush();
         }
         catch (IOException e)
         {
            pending.remove(id);
            future.completeExceptionally(e);
         }
      }
      return future;
   }

   private void readAnswers()
   {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)))
      {
         String header;
         while ((header = in.readLine()) != null)
         {
            // The limit of 3 keeps spaces in an error message. "7 error unknown node x" splits
            // into "7", "error", "unknown node x".
            String[] h = header.split(" ", 3);
            SwingFuture<List<Suggestion>> future = pending.remove(Integer.parseInt(h[0]));
            if (h[1].equals("error"))
            {
               future.completeExceptionally(new IOException(h[2]));
               continue;
            }
            List<Suggestion> suggestions = new ArrayList<>();
            // Exactly N lines follow the header. "3 ok 2" is followed by two suggestion lines.
            for (int n = Integer.parseInt(h[2]); n > 0; n--)
            {
               // The limit of 2 keeps spaces in the name. KIND must be the name of a
               // Suggestion.Type constant.
               String[] line = in.readLine().split(" ", 2);
               suggestions.add(new Suggestion(line[1], Suggestion.Type.valueOf(line[0])));
            }
            future.complete(suggestions);
         }
      }
      catch (IOException e)
      {
      }
      // The server has exited: open requests fail.
      pending.values().forEach(f -> f.completeExceptionally(new IOException("The language server has exited")));
      // Cleared after failing, so no future is completed twice.
      pending.clear();
   }
}
