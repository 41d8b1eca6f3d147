/*
 * On any mouse click, selects the whole text area and copies its text to the system clipboard and,
 * where the platform has one, to the system selection clipboard.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

final class CopyTextClickListener extends MouseAdapter {
    private JTextArea textArea;

    CopyTextClickListener(JTextArea textArea) {
        this.textArea = textArea;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        // The copied string comes from getText, so the full text is copied whatever the selection
        // was before the click.
        textArea.selectAll();
        StringSelection s = new StringSelection(textArea.getText());

        Toolkit temp;
        if ((temp = Toolkit.getDefaultToolkit()) != null) {
            Clipboard cb;
            if ((cb = temp.getSystemClipboard()) != null)
                cb.setContents(s, null);

            Clipboard sb;
            // getSystemSelection returns null on platforms without a selection clipboard, so this
            // copy is skipped there.
            if ((sb = temp.getSystemSelection()) != null)
                sb.setContents(s, null);
        }
    }
}
