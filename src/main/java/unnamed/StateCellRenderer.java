/*
 * Renders the rows of a trace list: states show their trace format, transitions show their
 * description, and any other value throws. A single text field is reused for every cell, so each
 * call resets the border, text, colours, enabled state and font. Without that, settings from the
 * previous cell would carry over.
 */
package unnamed;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemState;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * A cell-renderer that draws a border on the cell with focus.
 */

public final class StateCellRenderer extends JTextField implements ListCellRenderer {
    private final Border grayBorder = LineBorder.createGrayLineBorder();
    private final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);
    private final SimulatorTabBase model;

    public StateCellRenderer(SimulatorTabBase model) {
        this.model = model;
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String s;

        if (value instanceof SystemState) {
            SystemState state = (SystemState) value;
            s = state.traceFormat();
        } else if (value instanceof AbstractTransition) {
            AbstractTransition t = (AbstractTransition) value;
            s = t.getTransitionDescription();
        } else {
            throw new RuntimeException("Unknown type passed to cell-renderer");
        }

        // The gray line marks the focused cell. The one-pixel empty border keeps every row the
        // same size as the focused one.
        setBorder(cellHasFocus ? grayBorder : emptyBorder);
        setText(s);

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            // Unselected rows that the trace model reports as selectable are drawn in red.
            // Selection colours take precedence over this.
            setForeground(model.getTraceModel().isSelectable(index) ? Color.red : list.getForeground());
        }
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        return this;
    }
}
