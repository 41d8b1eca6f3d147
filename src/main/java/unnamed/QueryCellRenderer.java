/*
 * Draws each query row as a panel holding, left to right, the formula or comment text, the result
 * message, a plot button and a status icon. One instance serves the whole list, so
 * getListCellRendererComponent resets colours, texts, icon and button state on every call. The
 * tab's expanded flag chooses between formula and comment text. armedIndex is set by
 * QueryPopupMouseListener so that the plot button of the pressed row is drawn pressed.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.core2.QueryValue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

final class QueryCellRenderer extends JPanel implements ListCellRenderer {
    private JLabel statusLabel;
    private JLabel messageLabel;
    private SingleLineLabel formulaLabel;
    /**
     * Package-visible so the mouse listener can hit-test its bounds. It stays hidden until a row
     * has plots.
     */
    JButton plotButton = new JButton();
    /**
     * Row whose plot button is drawn pressed; -1 means no row.
     */
    int armedIndex = -1;
    private QueriesTab queryPanel;

    /**
     * i is the font size used for the formula and message text, and the pixel size of the plot
     * icon.
     */
    public QueryCellRenderer(QueriesTab queryTab, int i) {
        super(new GridBagLayout());
        queryPanel = queryTab;
        // Status icons are later indexed by Status ordinal, so the two arrays must have the same
        // length.
        assert QueriesTab.statusIcons.length == QueryValue.Status.values().length;

        this.setBorder(new EmptyBorder(0, 4, 0, 0));
        GridBagConstraints c = new GridBagConstraints();
        // Every component spans the remaining rows, so all four sit side by side in one row.
        c.gridheight = GridBagConstraints.REMAINDER;

        // Formula
        this.formulaLabel = new SingleLineLabel();
        this.formulaLabel.setFont(this.formulaLabel.getFont().deriveFont((float) i));

        // Icon
        this.statusLabel = new JLabel();
        this.statusLabel.setIcon(QueriesTab.placeholderIcon);

        // Plot Button
        plotButton.setVisible(false);
        // Two pixels wider than tall, to fit the one-pixel side margins around the i by i icon.
        plotButton.setPreferredSize(new Dimension(i + 2, i));
        plotButton.setMargin(new Insets(0, 1, 0, 1));
        plotButton.setIconTextGap(0);
        plotButton.setIcon(IconLoader.createSizedImageIconFromResource("plot.svg", i, i));

        // Message
        this.messageLabel = new JLabel();
        Font font;
        Map map;
        (map = (font = new Font(Main.mainOptions.font_family, Font.PLAIN, i)).getAttributes()).put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
        this.messageLabel.setFont(font.deriveFont(map));

        // Only the formula label takes extra width. Because SingleLineLabel reports zero preferred
        // width, it shrinks instead of pushing the message and icons out of the row.
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        this.add(this.formulaLabel, c);
        c.weightx = 0;
        this.add(this.messageLabel, c);
        c.insets = new Insets(0, 3, 0, 3);
        this.add(plotButton, c);
        c.insets = new Insets(0, 0, 0, 0);
        this.add(this.statusLabel, c);
    }

    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Query query = (Query) value;
        this.setBackground(list.getBackground());
        if (isSelected) {
            this.messageLabel.setForeground(list.getSelectionForeground());
            this.formulaLabel.setBackground(list.getSelectionBackground());
            this.formulaLabel.setForeground(list.getSelectionForeground());
            this.setForeground(list.getSelectionForeground());
            this.setBackground(list.getSelectionBackground());
        } else {
            this.messageLabel.setForeground(list.getForeground());
            this.formulaLabel.setBackground(list.getBackground());
            this.formulaLabel.setForeground(list.getForeground());
            this.setForeground(list.getForeground());
            this.setBackground(list.getBackground());
        }
        // Expanded mode shows the short formula; otherwise the row shows the comment.
        if (this.queryPanel.expanded) {
            this.formulaLabel.setText(query.getShortFormula());
        } else {
            this.formulaLabel.setText(query.getComment());
        }
        // Empty text falls back to the comment. If the comment is empty too, a zero-width space is
        // painted in the background colour so the row keeps its height.
        if (this.formulaLabel.getText().isEmpty()) {
            if (query.getComment().isEmpty()) {
                this.formulaLabel.setText("\u200b");
                this.formulaLabel.setForeground(this.formulaLabel.getBackground());
            } else {
                this.formulaLabel.setText(query.getComment());
            }
        }
        QueryResult result = query.getResult();
        // This ordinal lookup depends on the length check in the constructor.
        this.statusLabel.setIcon(QueriesTab.statusIcons[result.getStatus().ordinal()]);
        this.messageLabel.setText(result.getMessage());

        this.plotButton.setVisible(query.hasPlots());
        this.plotButton.setEnabled(query.hasPlots());

        // Only the row equal to armedIndex is drawn pressed. Every other row resets the shared
        // button, so the pressed look does not spread to other rows.
        this.plotButton.getModel().setPressed(index == this.armedIndex);
        this.plotButton.getModel().setArmed(index == this.armedIndex);

        // Lays the panel out again so the new text widths are used before the row is painted.
        this.revalidate();
        return this;
    }
}
