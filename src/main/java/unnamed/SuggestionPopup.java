/*
 * Popup showing a focus-less, single-selection list of suggestions in a scroll pane, with previous
 * and next actions that move the selection. create builds the list and pane; the constructor
 * attaches the renderer and keeps the window that holds the pane. showSuggestions gives the
 * renderer the typed prefix, loads the items, selects the first one and resizes the window; hide
 * only hides that window.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.language.Suggestion;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.Popup;
import javax.swing.SwingUtilities;

public final class SuggestionPopup extends Popup {
    final JList list;
    private final JScrollPane scrollPane;
    /**
     * rowHeight starts at 0 and is not set in this class; resize multiplies it by the row count.
     */
    int rowHeight;

    final SuggestionCellRenderer renderer = new SuggestionCellRenderer();
    final Window window;

    public AbstractAction previousAction = new PreviousAction(this);
    public AbstractAction nextAction = new NextAction(this);

    public static SuggestionPopup create(SystemInspector owner) {
        final JList list = new JList();
        list.setFocusable(false);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setAutoscrolls(true);

        final JScrollPane scrollPane = new JScrollPane(list);
        final SuggestionPopup popup = new SuggestionPopup(owner, scrollPane, list);

        return popup;
    }

    private SuggestionPopup(SystemInspector owner, JScrollPane scrollPane, JList list) {
        super(owner, scrollPane, 0, 0);

        this.scrollPane = scrollPane;
        this.list = list;
        this.list.setCellRenderer(renderer);

        window = SwingUtilities.getWindowAncestor(this.scrollPane);
        // The popup also serves the fields of the modal editor dialogs, which would keep it below.
        window.setModalExclusionType(java.awt.Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
    }

    public final void showSuggestions(Suggestion[] items, String typedText) {
        renderer.prefix = typedText;

        list.setListData(items);
        list.setSelectedIndex(0);

        resize(items.length);
    }

    private void resize(int length) {
        float wantedWidth = 350 * Main.mainOptions.fontScale;
        // Height covers one row more than the items, capped at 300 before font scaling, while
        // width is fixed at 350 scaled: rowHeight 20, 4 items and scale 1.5 give 525 by min(100,
        // 300)*1.5 = 150.
        float wantedHeight = Math.min(rowHeight * (length + 1), 300) * Main.mainOptions.fontScale;

        Dimension d = new Dimension((int)wantedWidth, (int)wantedHeight);

        scrollPane.setPreferredSize(d);
        // Packing the window applies the new preferred size of the scroll pane.
        window.pack();
    }

    @Override
    public final void hide() {
        window.setVisible(false);
    }
}
