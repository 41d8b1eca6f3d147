package com.talvitec.model.core2;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.symbolic.SymbolicTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The outcome of checking a query. The result letter is the engine's: 'T' satisfied, 'M' maybe
 * satisfied, 'N' maybe not satisfied, 'F' not satisfied, 'E' error; anything else is unchecked.
 */
public class QueryResult
{
   /**
    * A space stands for unchecked, as does any letter other than T, M, N and F.
    */
   protected char result = ' ';
   protected String message = "";
   protected CannotEvaluateException exception;
   protected List<DataSet2D> plots = new ArrayList<>();
   protected ConcreteTrace concreteTrace;
   protected SymbolicTrace symbolicTrace;
   protected String strategy;
   protected String timestamp;
   protected EngineSettings settings;

   /** An unchecked result. */
   public QueryResult()
   {
   }

   public QueryResult(char result, String message)
   {
      this.result = result;
      // A null message becomes empty, so toString does not show "null".
      this.message = message == null ? "" : message;
   }

   public char getResult()
   {
      return result;
   }

   public void setResult(char result)
   {
      this.result = result;
   }

   public QueryValue.Status getStatus()
   {
      switch (result)
      {
         case 'T': return QueryValue.Status.True;
         case 'M': return QueryValue.Status.MaybeTrue;
         case 'N': return QueryValue.Status.MaybeFalse;
         case 'F': return QueryValue.Status.False;
         // 'E' also falls here, so an error has the status Unchecked.
         default: return QueryValue.Status.Unchecked;
      }
   }

   public String getMessage()
   {
      return message;
   }

   public void setMessage(String message)
   {
      this.message = message;
   }

   public CannotEvaluateException getException()
   {
      return exception;
   }

   /** A result that failed with the exception: an error, unchecked. */
   public void setException(CannotEvaluateException exception)
   {
      this.exception = exception;
      // Sets the letter E and takes the message from the exception, so the exception must not be
      // null.
      this.result = 'E';
      this.message = exception.getMessage();
   }

   /** The data sets (DataSet2D) the check produced. */
   public List<DataSet2D> getPlots()
   {
      // The live list, not a copy: changes made through it change this result.
      return plots;
   }

   public void addPlot(DataSet2D plot)
   {
      plots.add(plot);
   }

   public Optional<ConcreteTrace> getConcreteTrace()
   {
      // Empty until a trace is set.
      return Optional.ofNullable(concreteTrace);
   }

   public void setConcreteTrace(ConcreteTrace trace)
   {
      concreteTrace = trace;
   }

   public Optional<SymbolicTrace> getSymbolicTrace()
   {
      return Optional.ofNullable(symbolicTrace);
   }

   public void setSymbolicTrace(SymbolicTrace trace)
   {
      symbolicTrace = trace;
   }

   /** The name under which the engine keeps a strategy the check computed. */
   public Optional<String> getStrategy()
   {
      return Optional.ofNullable(strategy);
   }

   public void setStrategy(String strategy)
   {
      this.strategy = strategy;
   }

   public String getTimestamp()
   {
      return timestamp;
   }

   public void setTimestamp(String timestamp)
   {
      this.timestamp = timestamp;
   }

   public EngineSettings getSettings()
   {
      return settings;
   }

   public void setSettings(EngineSettings settings)
   {
      this.settings = settings;
   }

   public void accept(Visitor visitor)
   {
      visitor.visitResults(this);
   }

   @Override
   public String toString()
   {
      // A fresh result gives " " (the space letter, a space, and the empty message).
      return result + " " + message;
   }
}
