/*
 * Exception that carries a start and end position along with its detail message and exposes both
 * positions through TextRange.
 */
package unnamed;

public final class ErrorSpan extends Exception implements TextRange {

	@Override
	public final int getStart() {
		return start;
	}

	@Override
	public final int getEnd() {
		return end;
	}

	public final int start;
	public final int end;
	public final String detail;

	public ErrorSpan(int start, int end, String detail) {
		super(detail);
		this.start = start;
		this.end = end;
		this.detail = detail;
	}

	public final String toString() {
		// E.g. new ErrorSpan(3, 7, "x") prints "unnamed.ErrorSpan: (3-7)  x".
		return getClass().getName() + ": (" + start + "-" + end + ")  " + detail;
	}
}
