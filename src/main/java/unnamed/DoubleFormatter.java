/*
 * Formatter that turns field text into a Double and any Double or Integer value back into text.
 */
package unnamed;

import java.text.ParseException;
import javax.swing.JFormattedTextField;

final class DoubleFormatter extends JFormattedTextField.AbstractFormatter {
    @Override
    public final Object stringToValue(String text) throws ParseException {
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            // Rethrowing as a ParseException at offset 0 lets the field treat the text as invalid
            // instead of passing on an unchecked exception.
            throw new ParseException(text, 0);
        }
    }

    @Override
    public final String valueToString(Object value) {
        // Any other value, null included, is shown as "0.0", and an Integer 3 is shown as "3.0".
        double v = 0.0;
        if (value instanceof Double)
            v = ((Double)value).doubleValue();
        else if (value instanceof Integer)
            v += ((Integer)value).intValue();
        return String.valueOf(v);
    }
}
