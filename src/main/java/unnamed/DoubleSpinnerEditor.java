/*
 * Number editor whose text field uses DoubleFormatter, set after the superclass builds the field,
 * for both display and edits.
 */
package unnamed;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;

/**
 * Editor for a JSpinner with Double values
 */
final class DoubleSpinnerEditor extends JSpinner.NumberEditor {
    public DoubleSpinnerEditor(JSpinner spinner) {
        super(spinner);
        final JFormattedTextField ftf = getTextField();
        ftf.setFormatterFactory(new DoubleFormatterFactory());
    }

}
