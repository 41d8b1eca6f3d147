package com.talvitec.engine;

/**
 * The engine could not evaluate an expression or query; the fields give its place: the XPath of
 * the element, the text span inside it and the offending text.
 */
public class CannotEvaluateException extends EngineException
{
   public final String errorPath;
   public final int startLine;
   public final int startColumn;
   public final int endLine;
   public final int endColumn;
   public final String errorContext;

   public CannotEvaluateException(String message, String errorPath, int startLine, int startColumn,
                                  int endLine, int endColumn, String errorContext)
   {
      super(message);
      // A null path or context is stored as empty, so readers never meet null.
      this.errorPath = errorPath == null ? "" : errorPath;
      this.startLine = startLine;
      this.startColumn = startColumn;
      this.endLine = endLine;
      this.endColumn = endColumn;
      this.errorContext = errorContext == null ? "" : errorContext;
   }
}
