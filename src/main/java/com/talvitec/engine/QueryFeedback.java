/*
 * Callbacks for the engine's reports while a query is checked: progress and its availability,
 * system load and memory figures, trace length and position, free text, and the result with either
 * a symbolic or a concrete trace, the two setTrace overloads differing only in trace type.
 */
package com.talvitec.engine;

import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.symbolic.SymbolicTrace;

/**
 * Receives what the engine reports while it checks a query.
 */
public interface QueryFeedback
{
   void setProgressAvail(boolean available);

   void setProgress(int load, long q1, long m1, long m2, long m3, long m4, long m5, long t1, long t2, long t3);

   void setSystemInfo(long total, long memory, long swap);

   void setLength(int length);

   void setCurrent(int current);

   void setTrace(char result, String message, SymbolicTrace trace, QueryResult queryResult);

   void setTrace(char result, String message, ConcreteTrace trace, QueryResult queryResult);

   void setFeedback(String feedback);

   void appendText(String text);

   void setResultText(String text);
}
