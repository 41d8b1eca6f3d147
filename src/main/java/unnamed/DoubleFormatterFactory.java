/*
 * Factory that gives every requesting text field a new DoubleFormatter, whichever field asks.
 */
package unnamed;

import javax.swing.JFormattedTextField;

final class DoubleFormatterFactory extends JFormattedTextField.AbstractFormatterFactory {
    @Override
    public final javax.swing.JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
        return new DoubleFormatter();
    }

}
