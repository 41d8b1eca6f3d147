/*
 * Keeps a popup menu in step with the engine settings of one element. setOptions supplies the
 * option tree and setElement supplies the element; both end in setSettings, which validates the
 * settings, clears the menu, rebuilds it through MenuItemVisitor and adds a reset-all item. An
 * element listener swaps in new settings when the element's "settings" property changes, and a
 * settings listener defers a rebuild through applySettings after edits. The package-level
 * factories build the combo boxes, number fields, reset buttons and icon listeners that
 * ParameterPanelVisitor lays out, all writing into a SettingsChangeTransaction rather than into
 * the settings directly.
 */
package unnamed;

import com.talvitec.engine.Choice;
import com.talvitec.engine.ChoiceOption;
import com.talvitec.engine.DecimalOption;
import com.talvitec.engine.EngineOptions;
import com.talvitec.engine.IntegerOption;
import com.talvitec.engine.Option;
import com.talvitec.engine.OptionVisitor;
import com.talvitec.engine.ValueOption;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.SettingsChangeTransaction;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.NumberFormatter;

public class OptionsPopup {
	final static Color errorColor = new Color(255, 160, 160);
	/**
	 * Read from the look and feel once, at class load; fields return to this color after an error
	 * highlight.
	 */
	final static Color defaultBackground = (Color)UIManager.get("FormattedTextField.background");
	final static Icon changedIcon = IconConverter.loadIcon("changed-16x16.svg", OptionsPopup.class.getClassLoader());

	private static final ResourceBundle resources = QueriesTab.bundle;
	private static final String resetText = resources.getString("v_options_reset");
	private static final String resetAllText = resources.getString("v_options_reset_all");
	private static final String resetLongText = resources.getString("v_options_reset_value_long");
	private static final String resetShortText = resources.getString("v_options_reset_value_short");

	private EngineOptions engineOptions = null;
	final JPopupMenu popupMenu;
	public Component parentComponent = null;
	private Element element;
	/**
	 * Package-visible so the visitors can read and write it; once setSettings has run with options
	 * present, it is non-null.
	 */
	EngineSettings settings;
	private boolean showResetItem = true;

	public OptionsPopup(JPopupMenu menu) {
		popupMenu = menu;
	}

	/**
	 * Re-runs setSettings on the current settings so the menu matches the new options; if no
	 * settings were set, defaults are created.
	 */
	public final void setOptions(EngineOptions options) {
		this.engineOptions = options;
		setSettings(settings);
	}

	/**
	 * Set while a deferred refresh is queued, so a burst of settings events leads to one rebuild.
	 */
	boolean refreshPending = false;

	final EventListener settingsListener = new SettingsRefreshListener(this);

	/**
	 * Needs a non-null element, since it flags the element's document as having changed settings.
	 */
	final void applySettings(EngineSettings s) {
		this.setSettings(s);
		element.getDocument().setProperty("#settingsChanged", true);
	}
	
	private final EventListener elementListener = new SettingsPropertyListener(this);

	/**
	 * Listeners are moved from the old element and its settings to the new ones before the menu is
	 * rebuilt.
	 */
	public final void setElement(Element element) {
		if (this.element != null) {
			this.element.removeListener(elementListener);
			final EngineSettings s = (EngineSettings)this.element.getPropertyValue("settings");
			if (s != null) {
				s.removeListener(settingsListener);
				settings = null;
			}
		}
		this.element = element;
		if (element != null) {
			EngineSettings s = (EngineSettings)element.getPropertyValue("settings");
			// An element without settings gets a default copy here, but the copy is not stored on
			// the element until storeSettings runs after an edit.
			if (s == null && engineOptions != null) {
				s = new EngineSettings(engineOptions.getDefaultSettings());
			}
			if (s != null) {
				s.addListener(settingsListener);
				if (s.getPrototype() == null && engineOptions != null) {
					s.setPrototype(engineOptions.getDefaultSettings());
				}
			}
			element.addListener(elementListener);
			setSettings(s);
		} else {
			setSettings(null);
		}
	}

	final void setSettings(EngineSettings settings) {
		this.settings = settings;
		if (engineOptions != null) {
			// A new default copy gets the refresh listener here, since it did not come from an
			// element.
			if (this.settings == null) {
				this.settings = new EngineSettings(engineOptions.getDefaultSettings());
				this.settings.addListener(settingsListener);
			} else {
				// Validation errors are joined one per line into a warning, but the settings are
				// still used.
				final List<String> errors = new ArrayList<>();
				engineOptions.validate(this.settings, errors);
				if (!errors.isEmpty()) {
					final StringBuilder sb = new StringBuilder();
					for (String s : errors) {
						sb.append(s).append('\n');
					}
					Main.warningDialog.showDialog("Engine does not support the following settings", sb.toString().trim());
				}
				this.settings.setPrototype(engineOptions.getDefaultSettings());
			}
			// Clearing first keeps the rebuilt items from piling up behind the old ones.
			popupMenu.removeAll();
			popupMenu.setEnabled(true);
			engineOptions.accept(optionVisitor);

			if (showResetItem) {
				final JPopupMenu p = popupMenu;
				final JMenuItem resetAllItem = new JMenuItem(resetText);
				resetAllItem.setForeground(Theme2.getCurrent().header);
				// Clearing the element's property makes the element listener detach from the old
				// settings, but it installs nothing for a null value, so defaults are set here.
				resetAllItem.addActionListener(e -> {
					element.setProperty("settings", null);
					if (engineOptions != null) {
						setSettings(new EngineSettings(engineOptions.getDefaultSettings()));
					} else {
						setSettings(null);
					}
				});
				p.add(resetAllItem);
			}
		} else {
			// Without options, the old items stay but the menu is disabled.
			popupMenu.setEnabled(false);
		}
	}

	public final void validate(EngineSettings s, List<String> errors) {
		if (engineOptions != null) {
			engineOptions.validate(s, errors);
		}
	}

	/**
	 * The icon follows whether the transaction will leave the option at its default, and it is
	 * updated on the event queue.
	 */
	static ItemListener choiceIconListener(final ChoiceOption option, final JLabel label, SettingsChangeTransaction transaction) {
		return e -> {
			if(transaction.willBeDefaultValue(option)) {
				SwingUtilities.invokeLater(() -> label.setIcon(null));
			} else {
				SwingUtilities.invokeLater(() -> label.setIcon(changedIcon));
			}
		};
	}

	static PropertyChangeListener valueIconListener(final ValueOption option, final JLabel label, final JFormattedTextField field) {
		return  e -> {
			// Compares the field's committed value with the option's default, which must not be
			// null.
			if(option.getDefaultValue().equals(field.getValue())) {
				SwingUtilities.invokeLater(() -> label.setIcon(null));
			} else {
				SwingUtilities.invokeLater(() -> label.setIcon(changedIcon));
			}
		};
	}

	/**
	 * The selection starts from the working settings, but changes go only into the transaction.
	 */
	final JComboBox createChoiceBox(final ChoiceOption option, SettingsChangeTransaction transaction) {
		final JComboBox list = new JComboBox(option.getChoices().toArray(new Choice[0]));
		list.setSelectedItem(settings.getValue(option));
		list.addItemListener(e -> {
			if (e.getSource().equals(list)) {
				transaction.setValue(option, (Choice)list.getSelectedItem());
			}
		});
		return list;
	}

	final JFormattedTextField createIntegerField(final IntegerOption option, SettingsChangeTransaction transaction) {
		// A grouped format is used for typing and an ungrouped one for large values: the verifier
		// shows 12345 as "12,345" but 1234567 as "1234567".
		DecimalFormat inputFormat = new DecimalFormat("###,##0");
		DecimalFormat displayFormat = new DecimalFormat("0");

		final NumberFormatter formatter = new NumberFormatter(inputFormat);
		formatter.setValueClass(Integer.class);
		// Invalid text may be typed, and each valid edit commits at once, firing the value
		// listeners below.
		formatter.setAllowsInvalid(true);
		formatter.setCommitsOnValidEdit(true);
		// Text outside [getRangeMin, getRangeMax] fails to parse, which the verifier then reports.
		formatter.setMinimum(option.getRangeMin());
		formatter.setMaximum(option.getRangeMax());
		inputFormat.setMinimumFractionDigits(0);
		inputFormat.setMaximumFractionDigits(0);
		displayFormat.setMinimumFractionDigits(0);
		displayFormat.setMaximumFractionDigits(0);

		final JFormattedTextField textField = new JFormattedTextField(formatter);
		textField.setValue(settings.getValue(option));
		textField.setHorizontalAlignment(JTextField.RIGHT);
		textField.setColumns(12);
		textField.addFocusListener(focusHandler);
		textField.setInputVerifier(createVerifier(inputFormat, displayFormat));
		textField.addPropertyChangeListener("value", e -> {
			if (e.getSource().equals(textField) && textField.isEditValid()) {
				Object v = textField.getValue();
				if(v instanceof Integer) {
					transaction.setValue(option, (Integer)v);
				}
			}
		});
		return textField;
	}

	final JFormattedTextField createDecimalField(final DecimalOption option, SettingsChangeTransaction transaction) {
		// The scientific form "0.0E0" is used for very small or very large values; for example,
		// with one fraction digit, 25000000 shows as 2.5E7.
		DecimalFormat inputFormat = new DecimalFormat("###,##0.0#");
		DecimalFormat displayFormat = new DecimalFormat("0.0E0");

		final NumberFormatter formatter = new NumberFormatter(inputFormat);
		formatter.setValueClass(Double.class);
		formatter.setAllowsInvalid(true);
		formatter.setCommitsOnValidEdit(true);
		formatter.setMinimum(option.getRangeMin());
		formatter.setMaximum(option.getRangeMax());
		inputFormat.setMinimumFractionDigits(option.getFracMin());
		inputFormat.setMaximumFractionDigits(option.getFracMax());
		displayFormat.setMinimumFractionDigits(option.getFracMin());
		displayFormat.setMaximumFractionDigits(option.getFracMax());

		final JFormattedTextField textField = new JFormattedTextField(formatter);

		textField.setValue(settings.getValue(option));
		textField.setHorizontalAlignment(JTextField.RIGHT);
		textField.setColumns(12);
		textField.addFocusListener(focusHandler);
		textField.setInputVerifier(createVerifier(inputFormat, displayFormat));
		textField.addPropertyChangeListener("value", e -> {
			if (e.getSource().equals(textField) && textField.isEditValid()) {
				Object v = textField.getValue();
				if(v instanceof Double) {
					transaction.setValue(option, (Double)v);
				}
			}
		});

		return textField;
	}

	private final FocusAdapter focusHandler = new FieldFocusHandler();

	private static InputVerifier createVerifier(DecimalFormat primary,DecimalFormat secondary){
		return new NumberFieldVerifier(primary,secondary);
	}

	/**
	 * Writes the working settings to the element only when it has none. Otherwise nothing is
	 * written, and edits reach the element only when the working settings are the element's own
	 * object.
	 */
	final void storeSettings() {
		final EngineSettings s = (EngineSettings)element.getPropertyValue("settings");
		if (s == null) {
			element.setProperty("settings", settings);
		}
	}

	/**
	 * Resets one option by name in the working settings, then stores them.
	 */
	final JMenuItem createResetItem(final Option option) {
		final JMenuItem resetItem = new JMenuItem(resetLongText);
		resetItem.setForeground(Theme2.getCurrent().header);
		resetItem.addActionListener(e -> {
			settings.resetToDefault(option.getName());
			storeSettings();
		});
		return resetItem;
	}

	static JButton createResetButton(final ChoiceOption option, final JLabel label, final JComboBox list, SettingsChangeTransaction transaction) {
		final JButton button = new JButton(resetShortText);
		button.addActionListener(e -> {
			list.setSelectedItem(option.getDefaultValue());
			// Selecting the default fires the combo box's listener first, so this null write lands
			// after the default choice in the transaction.
			transaction.setValue(option, null);
			SwingUtilities.invokeLater(()->{label.setIcon(null);});
		});
		return button;
	}

	static JButton createResetButton(final Option option, final JFormattedTextField field, SettingsChangeTransaction transaction) {
		final JButton button = new JButton(resetShortText);
		button.addActionListener(e -> {
			// Setting the default fires the field's value listeners, if the value changes, before
			// the transaction receives null for the option.
			field.setValue(option.getDefaultValue());
			transaction.setValue(option, null);
		});
		return button;
	}
	
	private final OptionVisitor optionVisitor = new MenuItemVisitor(this);
}
