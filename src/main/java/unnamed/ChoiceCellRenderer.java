/*
 * Draws each entry of the choice list as a text field. The focused cell gets a gray line border
 * and the others an empty one-pixel border, so the text keeps its position as focus moves.
 */
package unnamed;

import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

final class ChoiceCellRenderer extends JTextField implements ListCellRenderer {
		private final Border focusedBorder = LineBorder.createGrayLineBorder();
		private final Border plainBorder = new EmptyBorder(1, 1, 1, 1);
		private VerificationTab tab;

		ChoiceCellRenderer(VerificationTab tab) {
			this.tab = tab;
		}

		@Override
		public final Component getListCellRendererComponent(
				JList list, 
				Object value, 
				int index, 
				boolean isSelected, 
				boolean cellHasFocus) {
			
			// The cast requires the list model to hold strings, while the index is used separately
			// to fetch the matching transition from the tab's choice model.
			String text = (String) value;
			setBorder(cellHasFocus ? focusedBorder : plainBorder);
			setText(text);
			SymbolicTransition transition;
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				// Only unselected rows look up their transition, and those without a target are
				// drawn gray. Selected rows always use the list's selection colors, so the gray
				// shows only when a row is not selected.
				transition = tab.choiceModel.getTransition(index);
				setBackground(list.getBackground());
				setForeground(transition.getTarget() == null ? Color.gray : list.getForeground());
			}

			setEnabled(list.isEnabled());
			setFont(list.getFont());

			return this;
		}

	}
