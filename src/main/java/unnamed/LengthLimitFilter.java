/*
 * Caps a text field at 39 characters. Any insert or replace that would bring the document to 40 or
 * more is refused with a beep.
 */
package unnamed;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

final class LengthLimitFilter extends DocumentFilter {

    public LengthLimitFilter() {}

    /**
     * The filter is installed before the field's current text is copied in, so text of 40 or more
     * characters is refused and the field starts empty.
     */
    public final void attachTo(JTextField field) {
        PlainDocument doc = new PlainDocument();
        doc.setDocumentFilter(this);
        try {
            doc.insertString(0, field.getText(), null);
        } catch (BadLocationException e) {
            throw new RuntimeException(e);
        }
        field.setDocument(doc);
    }

    @Override
    public final void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
        if (string != null && !string.isEmpty()) {
            // With 35 characters present, inserting 4 gives 39 and is kept, while inserting 5
            // gives 40 and is refused. Null or empty text is ignored without a beep.
            if (fb.getDocument().getLength() + string.length() < 40) {
                super.insertString(fb, offset, string, attr);
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    @Override
    public final void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        int textLength = text == null ? 0 : text.length();
        // The replaced span counts as removed: 38 characters with 3 of them replaced by 4 gives
        // 39, which is allowed.
        if (fb.getDocument().getLength() + textLength - length < 40) {
            super.replace(fb, offset, length, text, attrs);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
