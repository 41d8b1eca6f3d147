package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.CachedOutputStream;
import com.talvitec.model.io2.XMLWriter;
import com.talvitec.model.io2.XTAWriter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * The whole model: global declarations ("declaration"), system declarations ("system"), the
 * templates as child nodes, the query list and the engine settings ("settings").
 */
public class Document extends Node
{
   /** Counts the modifications; queries and "#" properties do not count. */
   int version;
   protected QueryList queryList;
   protected List concretePlots = new ArrayList();
   protected List<Trajectory> trajectories = new ArrayList<>();

   public Document(DocumentPrototype prototype)
   {
      super(prototype);
      queryList = new QueryList();
      // The query list sits outside the node list, so its parent link is set here directly.
      queryList.parent = this;
      commandManager = new CommandManager();
      // The tree shows a document by its file name.
      define("#tree.label", "#name");
   }

   @Override
   public DocumentPrototype getPrototype()
   {
      return (DocumentPrototype)prototype;
   }

   /** Moves the document and everything in it over to another prototype. */
   public void setPrototype(DocumentPrototype prototype)
   {
      this.prototype = prototype;
      for (Node n = first; n != null; n = n.next)
      {
         // Every template is imported again so it follows the new prototype as well.
         n.importInto(this);
      }
   }

   public QueryList getQueryList()
   {
      return queryList;
   }

   public EngineSettings getSettings()
   {
      return (EngineSettings)getPropertyValue("settings");
   }

   public String getVersion()
   {
      return String.valueOf(version);
   }

   public Template createTemplate()
   {
      return new Template((Element)getPropertyValue("#template"));
   }

   public LscTemplate createLscTemplate()
   {
      return new LscTemplate((Element)getPropertyValue("#lscTemplate"));
   }

   /** The first template (the templates are the document's nodes), or null. */
   public AbstractTemplate getTemplates()
   {
      return (AbstractTemplate)first;
   }

   public List<AbstractTemplate> getTemplateList()
   {
      List<AbstractTemplate> list = new ArrayList<>();
      for (Node n = first; n != null; n = n.next)
      {
         list.add((AbstractTemplate)n);
      }
      return list;
   }

   public AbstractTemplate findTemplate(String name)
   {
      for (Node n = first; n != null; n = n.next)
      {
         // A null name throws NullPointerException; templates without a name never match.
         if (name.equals(n.getPropertyValue("name")))
         {
            return (AbstractTemplate)n;
         }
      }
      return null;
   }

   /** The last timed automaton template; LSC templates are skipped. */
   public Template getLastTATemplate()
   {
      // Walks back from the end, so the template added last is the one found.
      for (Node n = last; n != null; n = n.previous)
      {
         if (n instanceof Template)
         {
            return (Template)n;
         }
      }
      return null;
   }

   public List getConcretePlots()
   {
      return concretePlots;
   }

   public void setConcretePlots(List concretePlots)
   {
      this.concretePlots = concretePlots;
      // Replacing the plots counts as a modification.
      version++;
   }

   /** The plots the model declares for concrete runs. */
   public List<Trajectory> getTrajectoryList()
   {
      return trajectories;
   }

   /** The element an XPath of getXPath names, or null. */
   public Element resolveXPath(String xpath)
   {
      return XPathBuilder.resolve(this, xpath);
   }

   /**
    * Adds the nodes of source (a copy, whose nodes are taken over) at the end of target as one
    * undoable step. Returns false when source has no nodes.
    */
   public static boolean merge(AbstractTemplate source, AbstractTemplate target)
   {
      List<Command> commands = new ArrayList<>();
      Node after = target.getLast();
      Node n = source.first;
      // Source is emptied before its nodes move, so no node stays in both templates.
      source.first = null;
      source.last = null;
      while (n != null)
      {
         Node next = n.next;
         // The old links are cleared so the node no longer points into source before it joins
         // target.
         n.next = null;
         n.previous = null;
         n.parent = null;
         n.importInto(target);
         // Each node goes after the one before it, the first after target's last node, so source
         // order is kept.
         commands.add(new InsertElementCommand(target.getCommandManager(), target, after, n));
         after = n;
         n = next;
      }
      // An empty source adds no step.
      if (commands.isEmpty())
      {
         return false;
      }
      // All insertions run as one step, so a single undo takes the whole merge back.
      target.getCommandManager().execute(commands.toArray(new Command[0]));
      return true;
   }

   public void save(String fileName) throws IOException
   {
      save(new File(fileName));
   }

   /**
    * Writes the file, as text when its name ends in ".xta", else as XML. When writing fails the
    * old file stays as it was.
    */
   public void save(File file) throws IOException
   {
      CachedOutputStream out = new CachedOutputStream(file);
      // Compared in lower case, so "MODEL.XTA" is written as text too.
      if (file.getName().toLowerCase().endsWith(".xta"))
      {
         new XTAWriter(out).write(this);
      }
      else
      {
         save(out);
      }
      // Reached only when writing succeeded; an exception skips closing.
      out.close();
   }

   /** Writes the document as XML. */
   public void save(OutputStream out) throws IOException
   {
      try
      {
         XMLWriter writer = new XMLWriter(out);
         acceptSafe(writer);
         writer.close();
      }
      catch (XMLStreamException e)
      {
         // Stream errors are passed on as IOException with the cause kept, so callers handle a
         // single type.
         throw new IOException(e.getMessage(), e);
      }
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitDocument(this);
   }

   @Override
   public String getXPathTag()
   {
      return "nta";
   }

   @Override
   public Object clone() throws CloneNotSupportedException
   {
      Document copy = (Document)super.clone();
      // The query list is copied and given the copy as parent, so the two documents do not share
      // it.
      copy.queryList = (QueryList)queryList.clone();
      copy.queryList.parent = copy;
      // The copy starts with its own empty history, apart from the original's steps.
      copy.commandManager = new CommandManager();
      // A new list of the same plots, so adding to one document's list leaves the other's as it
      // was.
      copy.concretePlots = new ArrayList(concretePlots);
      return copy;
   }
}
