/*
 * Holds one row of the problem table: the element the problem refers to (if known), a position
 * text, the message and whether it is a warning. The element constructor builds the position by
 * letting ElementPathVisitor write the element's path, and uses "Unknown" for a null element. The
 * string constructor keeps a position text it is given, with no element.
 */
package unnamed;

import com.talvitec.model.core2.Element;

final class ProblemEntry {
	final Element element;
	final String position;

	final String message;

	final boolean warning;

	ProblemEntry(Element element, String message, boolean warning) {
		this.element = element;
		this.message = message;
		if (element == null) {
			this.position = "Unknown";
		} else {
			StringBuffer buffer = new StringBuffer();
			element.acceptSafe(new ElementPathVisitor(buffer));
			this.position = buffer.toString();
		}

		this.warning = warning;
	}

	ProblemEntry(String position, String message, boolean warning) {
		this.element = null;
		this.message = message;
		this.position = position;
		this.warning = warning;
	}
}
