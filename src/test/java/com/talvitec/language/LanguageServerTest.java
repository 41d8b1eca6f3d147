package com.talvitec.language;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvitec.engine.BinaryResolution;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentPrototype;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import languagestub.LanguageServerStub;

class LanguageServerTest
{
   @TempDir
   static Path install;

   // An install directory as the build lays it out: the stand-in's launcher in bin/, the
   // compiled classes in place of talvitec.jar.
   @BeforeAll
   static void startServer() throws Exception
   {
      Path bin = Files.createDirectories(install.resolve("bin"));
      Path launcher = Files.copy(Path.of("stubs/languagestub/talvitec-languageserver"), bin.resolve("talvitec-languageserver"));
      launcher.toFile().setExecutable(true);
      Path classes = Path.of(LanguageServerStub.class.getProtectionDomain().getCodeSource().getLocation().toURI());
      Files.createSymbolicLink(install.resolve("talvitec.jar"), classes);
      LanguageServer.setBinaryResolutionStrategy(new BinaryResolution(install.toFile()));
   }

   @AfterAll
   static void stopServer()
   {
      LanguageServer.initializedInstance().ifPresent(LanguageServer::kill);
   }

   private static List<String> complete(LanguageServer server, String xpath, String word, int position) throws Exception
   {
      return server.autocomplete(xpath, word, position).get(20, TimeUnit.SECONDS).stream()
         .map(s -> s.type + " " + s.content).collect(Collectors.toList());
   }

   @Test
   void suggestsDeclaredNamesForPrefix() throws Exception
   {
      LanguageServer server = LanguageServer.initializedInstance().orElseThrow();
      String declarations = "clock clk;\nchan click;\nint count = 0, total;\nvoid calc(int n)\n{\n   count = n;\n}\nc";
      Document doc = new Document(new DocumentPrototype());
      doc.setProperty("declaration", declarations);
      server.upload(doc).get(20, TimeUnit.SECONDS);

      int at = declarations.length() - 1;
      assertEquals(List.of("VARIABLE clk", "CHANNEL click", "VARIABLE count", "FUNCTION calc"),
         complete(server, "/nta/declaration", "c", at));
      assertEquals(List.of("VARIABLE clk", "CHANNEL click"), complete(server, "/nta/declaration", "cl", at));
      assertTrue(complete(server, "/nta/declaration", "q", at).isEmpty());
   }
}
