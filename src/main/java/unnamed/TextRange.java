/*
 * A span of text given by start and end offsets. checkPosition tests that the span is non-empty
 * and lies inside a given string, printing a warning and returning false when it does not.
 */
package unnamed;

public interface TextRange {
	int getStart();

	int getEnd();
	
	default boolean checkPosition(String s) {
		int start = getStart();
		int end = getEnd();
		// For a string of length 5: start 5 fails, start 2 with end 2 fails as empty, and end 6
		// fails in the next check. Start 2 with end 5 passes.
		if(start >= s.length() || start >= end) {
			System.err.println("Warning: Adjust position of error message");
			return false;
		}
		if(end > s.length()) {
			System.err.println("Warning: Adjust position of error message");
			return false;
		}
		return true;
	}
}
