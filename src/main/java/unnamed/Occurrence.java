/*
 * Represents one text match inside a String property. It keeps start and end offsets into the
 * property value, plus a 1-based line, a 0-based column and the full text of the matching line for
 * display. getOwner picks the element a result refers to, and toString formats the row as
 * "line:column", padded to at least 8 characters, followed by the line text.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

public final class Occurrence implements TextRange {
	public final Property property;

	private String lineText;
	private int line;
	private int column;

	public final int start;
	public final int end;
	public boolean selected;

	Occurrence(FindSearcher searcher, Property property, int start, int length) {
		this.property = property;
		// The value is read again here and must still be the String the searcher matched.
		String text = (String)property.getValue();
		this.start = start;
		this.end = start + length;
		searcher.xPathBuilder.getXPath(property);
		int lineStart = findLineStart(text, this.start);
		findLineStart(text, this.end);
		int lineEnd;
		if ((lineEnd = text.indexOf("\n", Math.max(0, this.end - 1))) == -1) {
			lineEnd = text.length();
		}

		this.lineText = text.substring(lineStart, lineEnd);
		this.column = this.start - lineStart;
		this.line = countLinesBefore(text, this.start);
		countLinesBefore(text, this.end);
	}

	public final Element getOwner() {
		AbstractTemplate template = this.property.getTemplate();
		// The template owns ordinary properties. A property named "declaration", or a property
		// without a template, is its own owner.
		return (Element)(!this.property.getName().equals("declaration") && template != null ? template : this.property);
	}

	/**
	 * Returns the index just after the last newline before index, or 0 when there is none.
	 */
	private static int findLineStart(String text, int index) {
		int newline;
		return (newline = text.lastIndexOf("\n", index - 1)) == -1 ? 0 : newline + 1;
	}

	private static int countLinesBefore(String text, int index) {
		int count;
		// Counts the start position plus each newline before it, which gives a 1-based line. At
		// offset 0 of any text the result is 1.
		for(count = 0; index != -1; index = text.lastIndexOf(10, index - 1)) {
			++count;
		}

		return count;
	}

	@Override
	public final String toString() {
		StringBuilder builder;
		(builder = new StringBuilder()).append(this.line).append(':').append(this.column);

		// Short prefixes such as "2:0" are padded to 8 characters; longer ones are left as they
		// are.
		while(builder.length() < 8) {
			builder.append(' ');
		}

		builder.append(this.lineText);
		return builder.toString();
	}

	@Override
	public final int getStart() {
		return this.start;
	}

	@Override
	public final int getEnd() {
		return this.end;
	}
}
