/*
 * Tab header for a plot tab: a label with the plot's name followed by a close button. Closing
 * removes the plot from the model's title map and title list and then fires both model events, so
 * the tab panel rebuilds its tabs. A double-click starts renaming by swapping the label for a text
 * field. Enter stores the new name and fires a data change, while Escape or loss of focus restores
 * the label unchanged.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class TabHeader extends JPanel {
    private final PlotBuilder trajectory;
    private final JButton closeButton = new JButton(IconLoader.createSizedImageIconFromResource("tab-close.svg", Math.round(16 * Main.mainOptions.fontScale),
            Math.round(16 * Main.mainOptions.fontScale)));
    JPanel labelPanel = new JPanel(new BorderLayout());
    private JLabel label = new JLabel("");

    private final MouseAdapter mouseListener = new TabHeaderMouseListener(this);

    public TabHeader(PlotBuilder trajectory, PlotModel owner) {
        super();
        this.trajectory = trajectory;
        setOpaque(false);

        closeButton.addActionListener(event -> {
            // The map and the list are keyed by title, which stays fixed; the name shown in the
            // label can differ after renaming.
            PlotBuilder plot = (PlotBuilder) owner.plotsByTitle.remove(trajectory.title);
            owner.plotTitles.remove(trajectory.title);
            assert (plot == trajectory);
            owner.fireDataChanged();
            owner.firePlotsChanged();
        });
        closeButton.setBorderPainted(false);
        closeButton.setBorder(null);
        closeButton.setContentAreaFilled(false);
        // The negative margin here and the negative empty border below remove padding around the
        // small button and label.
        closeButton.setMargin(new Insets(-4, -4, -4, -4));

        label.setText(trajectory.name);
        label.addMouseListener(mouseListener);
        label.setBorder(null);
        label.setOpaque(false);

        labelPanel.setOpaque(false);
        labelPanel.add(label, BorderLayout.CENTER);

        setBorder(BorderFactory.createEmptyBorder(-4, -4, -4, -4));

        add(labelPanel);
        add(closeButton);
    }

    final void showEditor() {
        labelPanel.removeAll();
        JTextField edit = new JTextField(trajectory.name);
        // The width is the name length plus two columns, with a minimum of six. A 2-character name
        // gets 6 columns and a 10-character name gets 12.
        edit.setColumns(Math.max(trajectory.name.length() + 2, 6));
        edit.addKeyListener(new TabEditKeyListener(this));
        edit.addActionListener(event -> {
            JTextField edit1 = (JTextField) event.getSource();
            String nameText = edit1.getText();
            trajectory.name = nameText;
            // The event is fired on the plot's own owner model; the panel later rebuilds the
            // header with the new name.
            trajectory.owner.fireDataChanged();
            labelPanel.removeAll();
            label.setText(nameText);
            labelPanel.add(label, BorderLayout.CENTER);
        });
        edit.addFocusListener(new TabEditFocusListener(this));
        labelPanel.add(edit, BorderLayout.CENTER);
        edit.selectAll();
        // The field takes focus so that TabEditFocusListener fires when the user clicks elsewhere.
        edit.grabFocus();
    }

    final void showLabel() {
        labelPanel.removeAll();
        labelPanel.add(label, BorderLayout.CENTER);
    }
}
