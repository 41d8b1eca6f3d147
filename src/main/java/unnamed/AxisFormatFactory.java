/*
 * Chooses a number format for axis tick labels from the axis bounds and tick increment. It clones
 * one of two template formats built in the constructor and sizes the fraction digits so that
 * neighbouring ticks stay distinguishable.
 */
package unnamed;

import java.text.DecimalFormat;

public final class AxisFormatFactory {
	DecimalFormat plainFormat;
	DecimalFormat sciFormat;

	public AxisFormatFactory() {
		plainFormat = new DecimalFormat();
		sciFormat = new DecimalFormat();
		plainFormat.applyPattern("#0.0########");
		plainFormat.setMaximumFractionDigits(3);
		sciFormat.applyPattern("0.0########E0");
		sciFormat.setMaximumIntegerDigits(1);
		sciFormat.setMaximumFractionDigits(1);
	}

	public final AxisFormat createFormat(double minimum, double maximum, double increment) {
		DecimalFormat out;
		// Scientific notation is used when both bounds are below 0.001 in magnitude or either
		// bound exceeds a million; 0.0001..0.0005 and 0..2e6 go scientific, 0..500 stays plain.
		if ((Math.abs(minimum) < 1.0E-003D && Math.abs(maximum) < 1.0E-003D) || Math.abs(minimum) > 1000000D || Math.abs(maximum) > 1000000D) {
			// Cloning leaves the shared templates unchanged from one call to the next.
			out = (DecimalFormat)sciFormat.clone();
			// Example: increment 2e5 with largest bound 2e6 gives exponents 6 - 5 = 1 fraction digit.
			int prec = (int)Math.floor(Math.log10(Math.max(Math.abs(minimum), Math.abs(maximum)))) - (int)Math.floor(Math.log10(increment));
			out.setMinimumFractionDigits(prec);
			out.setMaximumFractionDigits(prec);
		} else {
			out = (DecimalFormat)plainFormat.clone();
			if (increment < 1.0D) {
				// The digit count follows the increment's leading decimal place: for 0.05,
				// floor(log10 0.05) = -2, giving two digits.
				out.setMinimumFractionDigits(-(int)Math.floor(Math.log10(increment)));
				out.setMaximumFractionDigits(-(int)Math.floor(Math.log10(increment)));
			} else {
				out.setMinimumFractionDigits(0);
				out.setMaximumFractionDigits(0);
			}
		}
		return new AxisFormat(out);
	}
}
