/*
 * Wraps a preconfigured DecimalFormat so axis tick values are all rendered through one pattern.
 */
package unnamed;

import java.text.DecimalFormat;

public final class AxisFormat {
	private DecimalFormat format;

	public AxisFormat(DecimalFormat format) {
		this.format = format;
	}

	public final String formatValue(double value) {
		return format.format(value);
	}
}
