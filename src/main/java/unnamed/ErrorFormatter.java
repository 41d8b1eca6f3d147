/*
 * Produces the HTML tooltip text for an element. If the "#errors" property holds a non-empty list,
 * its messages are used; otherwise HtmlTooltipVisitor fills its buffer by visiting the element.
 * Returns null when nothing was written.
 */
package unnamed;

import com.talvitec.model.core2.Element;

import java.util.List;
import java.util.ResourceBundle;

public class ErrorFormatter {
	static final ResourceBundle messages = ResourceBundle.getBundle("locale.Editor");

	public ErrorFormatter() {
	}

	public static String formatErrors(Element element, String label) {
		HtmlTooltipVisitor visitor = new HtmlTooltipVisitor(label);
		List errors;
		if ((errors = (List)element.getPropertyValue("#errors")) != null && errors.size() > 0) {
			assert errors.size() > 0;

			// The messages go into one paragraph separated by <br>. The first is appended before
			// the loop so the text does not begin with a break.
			visitor.markParagraph();
			visitor.appendText(((ErrorSpan)errors.get(0)).getMessage());

			for(int i = 1; i < errors.size(); ++i) {
				visitor.buffer.append("<br>");
				visitor.appendText(((ErrorSpan)errors.get(i)).getMessage());
			}
		} else {
			// Exceptions from the visitor are printed and swallowed, and whatever the buffer holds
			// by then is still used.
			try {
				element.accept(visitor);
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
		}
		// Callers such as ToolTipPanel treat null as "no tooltip".
		if (visitor.buffer.length() == 0) {
			return null;
		} else {
			return "<html>" + visitor.toString() + "</html>";
		}
	}
}
