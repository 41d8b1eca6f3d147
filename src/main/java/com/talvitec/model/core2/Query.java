/*
 * Holds a query's formula and comment as properties and keeps the result of its latest check,
 * telling the result listeners whenever setResult replaces it. deriveSettings builds a three-layer
 * chain: a layer for the query, whose prototype is a copy of the document's settings, whose
 * prototype is the engine defaults. Cloning gives the copy an empty listener list.
 */
package com.talvitec.model.core2;

import com.talvitec.engine.EngineOptions;

import java.util.ArrayList;

/**
 * A query: its "formula", "comment" and optional "settings" properties, and the result of its
 * last check.
 */
public class Query extends Node
{
   /**
    * Starts as an unchecked result, so getResult and hasPlots have an object to work on before the
    * first setResult.
    */
   private QueryResult result = new QueryResult();
   private ArrayList<QueryResultListener> resultListeners = new ArrayList<>();

   public Query()
   {
      this("", "");
   }

   public Query(String formula, String comment)
   {
      super(null);
      define("formula", formula);
      define("comment", comment);
   }

   public Property getFormulaProperty()
   {
      return getLocalProperty("formula");
   }

   public Property getCommentProperty()
   {
      return getLocalProperty("comment");
   }

   public String getFormula()
   {
      return (String)getPropertyValue("formula");
   }

   public String getComment()
   {
      return (String)getPropertyValue("comment");
   }

   /** The formula on one line. */
   public String getShortFormula()
   {
      // Trimming first keeps the ends from turning into spaces; then each line break with the
      // blanks around it becomes one space, so "A[] x" followed by a line "   and y" reads "A[] x
      // and y".
      return getFormula().trim().replaceAll("\\s*\\n\\s*", " ");
   }

   /** The query's own engine settings, or null when it uses the document's. */
   public EngineSettings getSettings()
   {
      return (EngineSettings)getPropertyValue("settings");
   }

   public void setSettings(EngineSettings settings)
   {
      setProperty("settings", settings);
   }

   /**
    * The settings to check this query with: its own values over the document's over the engine's
    * defaults.
    */
   public EngineSettings deriveSettings(EngineOptions options)
   {
      EngineSettings base = options.getDefaultSettings();
      Document document = getDocument();
      if (document != null && document.getSettings() != null)
      {
         // setPrototype is applied to the result of copy(), not to the object the document holds.
         EngineSettings documentSettings = document.getSettings().copy();
         documentSettings.setPrototype(base);
         base = documentSettings;
      }
      // A query without settings of its own still gets an empty layer whose prototype is base, so
      // each value comes from the document or the defaults.
      EngineSettings derived = getSettings() != null ? getSettings().copy() : new EngineSettings(null);
      derived.setPrototype(base);
      return derived;
   }

   public QueryResult getResult()
   {
      return result;
   }

   public void setResult(QueryResult result)
   {
      this.result = result;
      // Listeners are called from a copy of the list, so one may remove itself while it is being
      // told.
      for (QueryResultListener l : new ArrayList<>(resultListeners))
      {
         l.resultsChanged(this, result);
      }
   }

   public boolean hasPlots()
   {
      return !result.getPlots().isEmpty();
   }

   public void addQueryResultListener(QueryResultListener listener)
   {
      resultListeners.add(listener);
   }

   public void removeQueryResultListener(QueryResultListener listener)
   {
      resultListeners.remove(listener);
   }

   @Override
   public void accept(Visitor visitor)
   {
      visitor.visitQuery(this);
   }

   @Override
   public String getXPathTag()
   {
      return "query";
   }

   @Override
   public Object clone() throws CloneNotSupportedException
   {
      Query copy = (Query)super.clone();
      // The clone gets its own empty list, so listeners of the original are not told about results
      // set on the copy.
      copy.resultListeners = new ArrayList<>();
      return copy;
   }

   @Override
   public String toString()
   {
      return getFormula();
   }
}
