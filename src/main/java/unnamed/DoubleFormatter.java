package unnamed;

import javax.swing.JFormattedTextField;

final class DoubleFormatter extends JFormattedTextField.AbstractFormatter {
    @Override
    public final Object stringToValue(String text) {
        // Parses with Double.valueOf.
        return Double.valueOf(text);
    }

    @Override
    public final String valueToString(Object value) {
        // Integer is widened. Any other value, including null, shows as "0.0".
        double v = 0.0;
        if (value instanceof Double)
            v = ((Double)value).doubleValue();
        else if (value instanceof Integer)
            v += ((Integer)value).intValue();
        return String.valueOf(v);
    }
}
