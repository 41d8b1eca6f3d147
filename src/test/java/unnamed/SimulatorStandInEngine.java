package unnamed;

import com.google.gson.Gson;
import com.talvitec.engine.Engine;
import com.talvitec.engine.connection.CommandConnection;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentPrototype;
import com.talvitec.model.io2.UXMLResolver;
import com.talvitec.model.io2.XMLReader;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import enginestub.EngineStub;

/**
 * The stand-in engine as a child process and the model of two synchronising processes that the
 * simulator tests step through.
 */
final class SimulatorStandInEngine
{
   static final String MODEL = RunningProgram.MODEL.replace("<queries>QUERIES</queries>", "");

   private SimulatorStandInEngine()
   {
   }

   static Engine start()
   {
      String java = new File(System.getProperty("java.home"), "bin/java").getPath();
      String cp = location(EngineStub.class) + File.pathSeparator + location(Gson.class);
      Engine engine = new Engine();
      engine.resetConnections(List.of(new CommandConnection("Stand-in",
         "\"" + java + "\" \"-cp\" \"" + cp + "\" \"enginestub.EngineStub\"")));
      engine.setConnectionMode("Stand-in");
      return engine;
   }

   static TalvitecSystem upload(Engine engine) throws Exception
   {
      List problems = new ArrayList();
      Document document = new XMLReader(new UXMLResolver(problems),
         new ByteArrayInputStream(MODEL.getBytes(StandardCharsets.UTF_8))).parse(new DocumentPrototype(), problems);
      return engine.getSystem(document, new ArrayList()).join();
   }

   /** The location names of a state, as "P.idle Q.wait". */
   static String locations(SystemState state)
   {
      return state.traceFormat().replaceAll("[()]", "").replaceAll("\\s*@.*$", "").trim();
   }

   private static String location(Class<?> c)
   {
      try
      {
         return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }
}
