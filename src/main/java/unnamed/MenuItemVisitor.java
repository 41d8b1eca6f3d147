/*
 * Turns each top-level option into an entry on the owner's popup menu: booleans become check
 * items, choices become submenus ending in a reset item, and option sets become an item that opens
 * an OK/Cancel dialog. Check and choice items write straight into the owner's settings and then
 * call storeSettings. The dialog instead collects edits in a SettingsChangeTransaction, filled by
 * ParameterPanelVisitor, and applies it only when confirmed. Integer and decimal options throw
 * when visited here, so they can appear only inside option sets.
 */
package unnamed;

import com.talvitec.engine.BooleanOption;
import com.talvitec.engine.Choice;
import com.talvitec.engine.ChoiceOption;
import com.talvitec.engine.DecimalOption;
import com.talvitec.engine.IntegerOption;
import com.talvitec.engine.OptionSet;
import com.talvitec.engine.OptionVisitor;
import com.talvitec.model.core2.SettingsChangeTransaction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;

final class MenuItemVisitor implements OptionVisitor {
	MenuItemVisitor(OptionsPopup owner) {
		this.owner = owner;
	}

	private OptionsPopup owner;

	public final void visit(BooleanOption option) {
		final JCheckBoxMenuItem b = new JCheckBoxMenuItem(option.getDisplay());
		b.setActionCommand(option.getName());
		// The stored value is unboxed, so it must be a non-null Boolean.
		b.setSelected((Boolean)owner.settings.getValue(option));
		b.addActionListener(e -> {
			final boolean selected = ((JCheckBoxMenuItem)e.getSource()).isSelected();
			owner.settings.setValue(option, selected);
			owner.storeSettings();
		});
		owner.popupMenu.add(b);
	}

	public final void visit(ChoiceOption option) {
		final JMenu m = new JMenu(option.getDisplay());
		if(option.isSet(owner.settings)) {
			m.setIcon(OptionsPopup.changedIcon);
		}
		final ButtonGroup group = new ButtonGroup();
		for (Choice c : (List<Choice>) (List) option.getChoices()) {
			final JMenuItem b;
			// Under a flat theme, plain items are used and the current choice is marked with the
			// changed icon instead of a radio selection.
			if(ThemeManager.isFlat()){
				b = new JMenuItem(c.getDisplay());
			} else {
				b = new JRadioButtonMenuItem(c.getDisplay());
			}
			b.setActionCommand(c.getValue());
			m.add(b);
			group.add(b);
			b.addActionListener(e -> {
				owner.settings.setValue(option, c);
				owner.storeSettings();
			});
			if (c.equals((Choice)owner.settings.getValue(option))) {
				if(ThemeManager.isFlat()){
					b.setIcon(OptionsPopup.changedIcon);
				} else {
					b.setSelected(true);
				}
			}
		}
		m.add(owner.createResetItem(option));
		owner.popupMenu.add(m);
	}

	public final void visit(IntegerOption option) {
		throw new UnsupportedOperationException("Integer option is not supported as menu item.");
	}

	public final void visit(DecimalOption option) {
		throw new UnsupportedOperationException("Decimal option is not supported as menu item.");
	}

	public final void visit(final OptionSet options) {
		final JMenuItem m = new JMenuItem(options.getDisplay());
		if(options.isSet(owner.settings)) {
			m.setIcon(OptionsPopup.changedIcon);
		}
		m.setActionCommand(options.getName());
		m.addActionListener(e -> {
			// A fresh transaction is made each time the dialog opens, so edits from a cancelled
			// dialog are dropped.
			final SettingsChangeTransaction transaction = new SettingsChangeTransaction(owner.settings);

			final GridBagLayout layout = new GridBagLayout();
			final JPanel optionsPanel = new JPanel(layout);
			final GridBagConstraints labelConstraints = new GridBagConstraints();
			labelConstraints.fill = GridBagConstraints.HORIZONTAL;
			labelConstraints.anchor = GridBagConstraints.WEST;
			labelConstraints.weightx = 1;
			labelConstraints.gridwidth = GridBagConstraints.RELATIVE;
			labelConstraints.insets = new Insets(1, 5, 1, 1);
			// The field and button constraints are clones, so they share fill, anchor and insets.
			// They are passed by position, so the visitor uses this field set (gridwidth 1, weight
			// 1.5) for labels and the label set (RELATIVE) for editors, while the button's
			// REMAINDER ends each row.
			final GridBagConstraints fieldConstraints = (GridBagConstraints)labelConstraints.clone();
			fieldConstraints.weightx = 1.5;
			fieldConstraints.gridwidth = 1;
			final GridBagConstraints buttonConstraints = (GridBagConstraints)labelConstraints.clone();
			buttonConstraints.gridwidth = GridBagConstraints.REMAINDER;

			options.accept(new ParameterPanelVisitor(owner, layout, fieldConstraints, optionsPanel, transaction,
					labelConstraints, buttonConstraints));

			final int res = JOptionPane.showConfirmDialog(owner.parentComponent, optionsPanel, options.getDisplay(),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
			// Any result other than cancel or close, which here means OK, commits the transaction
			// and then stores the settings on the element.
			if (res != JOptionPane.CANCEL_OPTION && res != JOptionPane.CLOSED_OPTION) {
				transaction.execute();
				owner.storeSettings();
			}
		});
		owner.popupMenu.add(m);
	}
}
