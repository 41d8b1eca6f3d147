/*
 * Input verifier for number fields. It parses the text with the field's NumberFormatter. On
 * success it picks a plain or scientific format by magnitude and clears the error styling. On
 * failure it sets a red background and an error tooltip and refuses to yield focus. Components
 * that are not a JFormattedTextField always pass.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

final class NumberFieldVerifier extends InputVerifier {

	private DecimalFormat plainFormat;
	private DecimalFormat scientificFormat;

	NumberFieldVerifier(DecimalFormat inputFormat, DecimalFormat displayFormat){
		this.plainFormat = inputFormat;
		this.scientificFormat = displayFormat;
	}

	public final boolean verify(JComponent input) {

		if(input instanceof JFormattedTextField) {
			final JFormattedTextField field = (JFormattedTextField) input;
			final NumberFormatter formatter = (NumberFormatter) field.getFormatter();
			final String fieldValue = field.getText();
			try {
				final Object v = formatter.stringToValue(fieldValue);
				// Integers below one million use the plain format, so 999999 stays plain and
				// 1000000 switches; negative integers always stay plain.
				if(v instanceof Integer){
					if(((Integer)v) < 1e6){
						formatter.setFormat(plainFormat);
					} else {
						formatter.setFormat(scientificFormat);
					}
				} else{
					final Double d = (Double)v;
					// Doubles whose magnitude lies in [1e-6, 1e6), or that are exactly zero, stay
					// plain; 0.0000005 and 2500000.0 switch to scientific.
					if(Math.abs(num(d)) >= 1e-6 && Math.abs(num(d)) < 1e6 || num(d) == 0){
						formatter.setFormat(plainFormat);
					} else {
						formatter.setFormat(scientificFormat);
					}
				}
				field.setBackground(OptionsPopup.defaultBackground);
				field.setToolTipText(null);
				return true;
			} catch (ParseException e) {
				// Parse failures, including values outside the formatter's minimum and maximum,
				// show that range in the tooltip.
				field.setToolTipText(e.getMessage() + ", range: [" + formatter.getMinimum() + "; " + formatter.getMaximum() + "]");
				field.setBackground(OptionsPopup.errorColor);
			} catch (NumberFormatException | ClassCastException e){
				field.setToolTipText(e.getMessage());
				field.setBackground(OptionsPopup.errorColor);
			}
			return false;
		} else {
			return true;
		}
	}

	private double num(Double d){
		return d.doubleValue();
	}

	public final boolean shouldYieldFocus(JComponent input) {
		return verify(input);
	}
}
