/*
 * Modal dialog with a checkable list of items. show() runs it on a copy of the caller's selection
 * flags and writes the edits back only when OK is pressed. Cancelling or closing the window leaves
 * the caller's array as it was. CheckListModel and CheckListRenderer read and write the
 * package-visible items and selected arrays directly.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

public final class SelectionDialog extends JDialog {

    /**
     * Button captions come from the locale.Editor bundle, loaded once when the class initializes.
     * A missing bundle or key makes that loading or the field initialization fail.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Editor");
    private final JButton okButton = new JButton(bundle.getString("glo_ok"));
    private final JButton cancelButton = new JButton(bundle.getString("glo_cancel"));
    private final JButton selectAllButton = new JButton(bundle.getString("glo_all"));
    private final JButton clearAllButton = new JButton(bundle.getString("glo_none"));
    private final JPanel mainPanel = new JPanel(new BorderLayout());
    private final JPanel buttonPanel = new JPanel(new FlowLayout());
    private CheckListModel model = new CheckListModel(this);
    final JList list = new JList(model);
    private final JScrollPane scrollPane = new JScrollPane(list);
    /**
     * items and selected are parallel: selected[i] is the check state of items[i], so selected
     * must be at least as long as items.
     */
    final String[] items;
    final boolean[] selected;
    private boolean confirmed = false;

    private SelectionDialog(Frame frame, String title, String[] items, boolean[] selected) {
        super(frame, title, true);
        setLocationRelativeTo(frame);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        this.items = items;
        this.selected = selected;

        // Both buttons dispose the dialog, which ends the blocking setVisible call in show; only
        // OK sets confirmed first.
        cancelButton.addActionListener(e -> dispose());
        okButton.addActionListener(e -> {
            this.confirmed = true;
            this.dispose();
        });
        selectAllButton.addActionListener(e -> this.model.selectAll());
        clearAllButton.addActionListener(e -> this.model.selectNone());

        buttonPanel.add(selectAllButton);
        buttonPanel.add(clearAllButton);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        list.setCellRenderer(new CheckListRenderer(this));
        list.addMouseListener(this.model);

        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        mainPanel.add(this.buttonPanel, BorderLayout.SOUTH);
        mainPanel.add(this.scrollPane, BorderLayout.CENTER);
        getContentPane().add(mainPanel, BorderLayout.CENTER);
    }

    public static boolean show(Frame frame, String title, String[] items, boolean[] selected) {
        // The dialog edits this copy, so the caller sees no change unless the user confirms.
        boolean[] tmp = Arrays.copyOf(selected, selected.length);
        SelectionDialog dialog = new SelectionDialog(frame, title, items, tmp);
        dialog.pack();
        // Blocks here until the dialog is disposed, because the dialog is modal.
        dialog.setVisible(true);
        if (!dialog.confirmed) {
            return false;
        }
        // Copies every flag back into the caller's array in place.
        System.arraycopy(tmp, 0, selected, 0, selected.length);
        return true;
    }
}
