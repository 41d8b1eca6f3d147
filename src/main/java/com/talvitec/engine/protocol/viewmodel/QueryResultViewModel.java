package com.talvitec.engine.protocol.viewmodel;

import java.util.List;

/**
 * The answer to a query. result: 'T' satisfied, 'F' not satisfied, 'M' maybe satisfied, 'N'
 * maybe not satisfied, '?' not decided; trace: the steps of the diagnostic trace.
 */
public class QueryResultViewModel
{
   public char result;
   public String message;
   public List<TransitionViewModel> trace;
}
