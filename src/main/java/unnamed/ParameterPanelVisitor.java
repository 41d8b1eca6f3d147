/*
 * Lays out one row per option in the dialog panel: a label, an editor built by OptionsPopup and a
 * reset button, all tied to the shared transaction. Option sets recurse into their members, so
 * nested options join the same panel. Boolean options throw, so a set shown this way cannot
 * contain them. Each label carries the changed icon when the option is set in the owner's
 * settings, and icon listeners update it as edits arrive.
 */
package unnamed;

import com.talvitec.engine.BooleanOption;
import com.talvitec.engine.ChoiceOption;
import com.talvitec.engine.DecimalOption;
import com.talvitec.engine.IntegerOption;
import com.talvitec.engine.OptionSet;
import com.talvitec.engine.OptionVisitor;
import com.talvitec.model.core2.SettingsChangeTransaction;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

final class ParameterPanelVisitor implements OptionVisitor {
	/**
	 * Constraints are taken by position: the third argument becomes labelConstraints and the sixth
	 * becomes fieldConstraints, whatever the caller named them.
	 */
	ParameterPanelVisitor(OptionsPopup owner, GridBagLayout layout, GridBagConstraints labelConstraints, JPanel panel,
			SettingsChangeTransaction transaction, GridBagConstraints fieldConstraints,
			GridBagConstraints buttonConstraints) {
		this.owner = owner;
		this.layout = layout;
		this.labelConstraints = labelConstraints;
		this.panel = panel;
		this.transaction = transaction;
		this.fieldConstraints = fieldConstraints;
		this.buttonConstraints = buttonConstraints;
	}

	private OptionsPopup owner;
	private GridBagLayout layout;
	private GridBagConstraints labelConstraints;
	private JPanel panel;
	private SettingsChangeTransaction transaction;
	private GridBagConstraints fieldConstraints;
	private GridBagConstraints buttonConstraints;

	public final void visit(BooleanOption option) {
		throw new UnsupportedOperationException("Parameter panel does not implement boolean option");
	}

	public final void visit(ChoiceOption option) {
		final JLabel label = new JLabel(option.getDisplay());
		if(option.isSet(owner.settings)) {
			label.setIcon(OptionsPopup.changedIcon);
		}
		// With the text left of the icon, the changed marker follows the name, and right alignment
		// keeps the label against its editor.
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		// GridBagLayout stores a copy, so the same constraint objects can serve every row.
		layout.setConstraints(label, labelConstraints);
		final Dimension d = label.getPreferredSize();
		// Fixing the preferred size at the current width plus 8 pixels keeps it from changing when
		// the icon is added or removed later.
		d.width += 8;
		label.setPreferredSize(d);
		panel.add(label);

		final JComboBox list = owner.createChoiceBox(option, transaction);
		list.addItemListener(OptionsPopup.choiceIconListener(option, label, transaction));
		layout.setConstraints(list, fieldConstraints);
		panel.add(list);
		label.setLabelFor(list);

		final JButton button = OptionsPopup.createResetButton(option, label, list, transaction);
		layout.setConstraints(button, buttonConstraints);
		panel.add(button);
	}

	public final void visit(IntegerOption option) {
		final JLabel label = new JLabel(option.getDisplay());
		if(option.isSet(owner.settings)) {
			label.setIcon(OptionsPopup.changedIcon);
		}
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		layout.setConstraints(label, labelConstraints);
		final Dimension d = label.getPreferredSize();
		d.width += 8;
		label.setPreferredSize(d);
		panel.add(label);

		final JFormattedTextField textField = owner.createIntegerField(option, transaction);
		// The icon follows every committed value, including the default set by the reset button.
		textField.addPropertyChangeListener("value", OptionsPopup.valueIconListener(option, label, textField));
		layout.setConstraints(textField, fieldConstraints);
		panel.add(textField);
		// Links the label to its editor for accessibility and mnemonics.
		label.setLabelFor(textField);
		final JButton button = OptionsPopup.createResetButton(option, textField, transaction);
		layout.setConstraints(button, buttonConstraints);
		panel.add(button);
	}

	public final void visit(DecimalOption option) {
		final JLabel label = new JLabel(option.getDisplay());
		if(option.isSet(owner.settings)) {
			label.setIcon(OptionsPopup.changedIcon);
		}
		label.setHorizontalTextPosition(SwingConstants.LEFT);
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		layout.setConstraints(label, labelConstraints);
		final Dimension d = label.getPreferredSize();
		d.width += 8;
		label.setPreferredSize(d);
		panel.add(label);

		final JFormattedTextField textField = owner.createDecimalField(option, transaction);
		textField.addPropertyChangeListener("value", OptionsPopup.valueIconListener(option, label, textField));
		layout.setConstraints(textField, fieldConstraints);
		panel.add(textField);
		label.setLabelFor(textField);
		final JButton button = OptionsPopup.createResetButton(option, textField, transaction);
		layout.setConstraints(button, buttonConstraints);
		panel.add(button);
	}

	/**
	 * Visits each member with this same visitor, so all rows share one panel and one transaction.
	 */
	public final void visit(OptionSet options) {
		options.optionsAccept(this);
	}
}
