/*
 * Radio menu whose choices are language display names; picking one switches the plot's plain and
 * scientific number formats to that language's separators and repaints the plot.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.Locale;

final class LocaleChangeListener extends RadioMenu {
   private PlotPanel2 owner;

   LocaleChangeListener(PlotPanel2 owner, String name, String[] choices) {
      super(name, choices);
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      String command = event.getActionCommand();
      Locale[] locales;
      int count = (locales = Locale.getAvailableLocales()).length;

      for(int i = 0; i < count; ++i) {
         Locale locale;
         // Several locales can share a display language, so each match reformats again, and the
         // last match in getAvailableLocales order is the one kept.
         if (command.equals((locale = locales[i]).getDisplayLanguage())) {
            (this.owner.style.plainFormat = (DecimalFormat)DecimalFormat.getNumberInstance(locale)).applyPattern("#0.0########");
            (this.owner.style.sciFormat = (DecimalFormat)DecimalFormat.getNumberInstance(locale)).applyPattern("0.0########E0");
            this.owner.repaint();
         }
      }

   }
}
