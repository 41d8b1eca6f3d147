/*
 * Modal dialog showing an icon, an HTML message and optional plain-text details. Its layout is
 * loaded from xml/MessageDialog.xml through SwixmlEngine, after which the public component fields
 * listed in the annotation are used directly. Long messages are shortened, with the full text kept
 * for the tooltip and for showDetails, which restores it and opens the resizable details panel.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

@ViewAnnotation(value = {"descriptionPanel", "descriptionField", "messageField", "iconLabel", "detailsButton", "closeButton"})
public final class MessageDialog2 extends JDialog
{
    public JScrollPane descriptionPanel;
    public JTextArea descriptionField;
    public JEditorPane messageField;
    public JLabel iconLabel;
    public JButton detailsButton;
    public JButton closeButton;
    // Untruncated message text, put back into the message field by showDetails.
    private String message;
    public AbstractAction closeAction;
    public AbstractAction moreDetailsAction;
    
    // n picks the icon: 0 error, 1 information, 2 warning; any other value throws
    // IllegalArgumentException.
    public MessageDialog2(final Frame frame, final String s, final String s2, final String s3, final int n) {
        this(frame, s, s2, s3, iconForType(n));
    }
    
    private static Icon iconForType(final int n) {
        Icon icon = null;
        switch (n) {
            case 0: {
                icon = UIManager.getIcon("OptionPane.errorIcon");
                break;
            }
            case 1: {
                icon = UIManager.getIcon("OptionPane.informationIcon");
                break;
            }
            case 2: {
                icon = UIManager.getIcon("OptionPane.warningIcon");
                break;
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
        return icon;
    }
    
    private MessageDialog2(final Frame owner, final String title, final String s, final String messageField, final Icon icon) {
        super(owner, title, true);
        this.closeAction = new CloseAction(this);
        this.moreDetailsAction = new MoreDetailsAction(this);
        new SwixmlEngine(this).insertSwixml("xml/MessageDialog.xml", this);
        this.setMinimumSize(new Dimension(450, 80));
        // Matches the dialog background so the editor pane looks like plain label text.
        this.messageField.setBackground(this.getBackground());
        final Font font = this.descriptionField.getFont();
        // Takes the text field font family while keeping the details area's own style and size.
        this.descriptionField.setFont(UIManager.getFont("TextField.font").deriveFont(font.getStyle(), font.getSize2D()));
        this.iconLabel.setIcon(icon);
        this.message = s;
        // Long messages are cut to 150 visible characters; the full text goes to the tooltip
        String text = s;
        // With n equal to the line length, findTruncateIndex returns that same length, so this
        // tests whether any line, split at newline or <br>, has more than 150 characters counting
        // tags.
        if (Arrays.stream(text.split("\n|<br>")).anyMatch(line -> findTruncateIndex(line, line.length()) > 150)
                && text.length() > 150) {
            final int end = findTruncateIndex(text, 150);
            // The cut index can reach the text length when tags fill the rest, and then nothing is
            // cut and no tooltip is set.
            if (text.length() > end) {
                this.messageField.setToolTipText(text);
                text = text.substring(0, end).trim() + "..";
            }
        }
        this.messageField.setContentType("text/html");
        this.messageField.setText(text.trim());
        // Details appear only when text is given; otherwise the details button keeps the
        // visibility set by the layout.
        if (messageField != null && !messageField.isEmpty()) {
            this.detailsButton.setVisible(true);
            this.descriptionField.setText(messageField);
            this.descriptionField.addMouseListener(new DescriptionClickHandler(this));
        }
        this.pack();
        // Centres the dialog on the owner's bounds, so owner must not be null.
        this.setLocation((int)(owner.getBounds().getCenterX() - this.getWidth() / 2), (int)(owner.getBounds().getCenterY() - this.getHeight() / 2));
        this.closeButton.grabFocus();
    }
    
    // Restores the full message and shows the details panel, sized after layout to at most 800 by
    // 600 scaled by fontScale, e.g. fontScale 1.5 caps it at 1200 by 900.
    final void showDetails() {
        this.messageField.setText(this.message);
        this.messageField.setToolTipText(null);
        this.descriptionField.setColumns(100);
        this.descriptionPanel.setVisible(true);
        this.setResizable(true);
        // Runs later on the event thread, after the visibility and column changes above have been
        // handled.
        SwingUtilities.invokeLater(() -> {
            final int min = Math.min(this.descriptionField.getPreferredSize().width, (int)(800.0f * Main.mainOptions.fontScale));
            final int min2 = Math.min(this.descriptionField.getPreferredSize().height, (int)(600.0f * Main.mainOptions.fontScale));
            this.descriptionPanel.setPreferredSize(new Dimension(min, min2));
            this.pack();
        });
    }
    
    // Moves the cut position past HTML tags so that tags do not count as visible characters
    private static int findTruncateIndex(final String input, final int n) {
        // Each tag inside the window pushes the end right by the tag's length, capped at the input
        // length, and the search resumes after that tag; e.g. n 5 with "<b>abcdef</b>" finds
        // "<b>", moves the end to 8, and returns 8, keeping "<b>abcde".
        final Pattern compile = Pattern.compile("<.*?>");
        int n2 = n;
        Matcher region = compile.matcher(input).region(0, n2);
        while (region.find()) {
            n2 = Math.min(n2 + (region.end() - region.start()), input.length());
            region = compile.matcher(input).region(region.end(), n2);
        }
        return n2;
    }
}
