/*
 * One visit per concrete option kind, chosen by each option's accept; a set is visited as a whole.
 */
package com.talvitec.engine;

public interface OptionVisitor
{
   void visit(BooleanOption option);

   void visit(ChoiceOption option);

   void visit(IntegerOption option);

   void visit(DecimalOption option);

   void visit(OptionSet options);
}
