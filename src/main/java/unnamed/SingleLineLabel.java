/*
 * Label that shows text on one line, with ligatures, in the configured font family. It reports
 * zero preferred width, so layouts give it only the space that is left.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JLabel;

final class SingleLineLabel extends JLabel {
    public SingleLineLabel() {
        Font font;
        Map map;
        (map = (font = new Font(Main.mainOptions.font_family, Font.PLAIN, (font = this.getFont()).getSize())).getAttributes()).put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
        this.setFont(font.deriveFont(map));
    }

    @Override
    public void setText(String text) {
        // Newlines become spaces so multi-line formulas stay on one line. A null text throws here.
        super.setText(text.replace('\n', ' '));
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Zero width makes GridBagLayout give the label only the leftover width, so long text is
        // clipped instead of widening the row.
        size.width = 0;
        return size;
    }
}
