/*
 * Copies the preferences dialog's widget values into Main.mainOptions, shows a restart notice when
 * a setting that needs one changed, and closes the dialog.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.ActionEvent;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class OkAction extends AbstractAction {
    private AboutDialog dialog;

    OkAction(AboutDialog owner, String name) {
        super(name);
        this.dialog = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        // Set by changes to the language, font, theme, scale, editor mode or autocomplete; the two
        // checkboxes below are written without it.
        boolean requiresRestart = false;

        Main.mainOptions.jfreechart = dialog.prefJFreeChart.isSelected();
        Main.mainOptions.checkOverlaps = dialog.overlaps.isSelected();

        int idx = dialog.prefLanguage.getSelectedIndex();

        // Compared with the index found at load time, so reselecting the current language changes
        // nothing.
        if (idx != dialog.selectedLanguageIndex) {
            Main.mainOptions.language = Main.supportedLocales[idx].getLanguage();
            requiresRestart = true;
        }

        idx = dialog.prefFont.getSelectedIndex();
        // The font list may still be empty if the background scan has not finished; that gives
        // index -1, which the first test skips.
        if (idx >= 0 && idx != dialog.selectedFontIndex) {
            Main.mainOptions.font_family = (String) dialog.prefFont.getItemAt(idx);
            requiresRestart = true;
        }

        idx = dialog.prefTheme.getSelectedIndex();
        if (idx >= 0 && idx != dialog.selectedThemeIndex) {
            Main.mainOptions.themeName = ((Theme) dialog.prefTheme.getSelectedItem()).key;
            requiresRestart = true;
        }

        try {
            // Pushes any text typed into the spinner into its model before the value is read.
            dialog.prefScale.commitEdit();
        } catch (ParseException ex) {
        }

        double newScale = (Double) dialog.prefScale.getValue();

        // Changes of 0.01 or less are ignored. Since the spinner steps by 0.1, a move from 1.0 to
        // 1.1 counts, while an unchanged value does not.
        if (newScale > 0.1f && newScale < 100 && Math.abs(newScale - Main.mainOptions.fontScale) > 0.01) {
            Main.mainOptions.fontScale = (float) newScale;
            requiresRestart = true;
        }

        if (Main.mainOptions.editorMode != dialog.prefEditorMode.getSelectedIndex()) {
            Main.mainOptions.editorMode = dialog.prefEditorMode.getSelectedIndex();
            requiresRestart = true;
        }

        if (Main.mainOptions.enabledAutocomplete != dialog.ulsEnableField.isSelected()) {
            Main.mainOptions.enabledAutocomplete = dialog.ulsEnableField.isSelected();
            requiresRestart = true;
        }

        // The dialog is hidden before the notice so the message shows over the owner rather than
        // over the dialog, and it is released afterwards.
        dialog.setVisible(false);

        if (requiresRestart)
            JOptionPane.showMessageDialog(dialog.getOwner(), dialog.bundle
                    .getString("si_please_restart"), dialog.getTitle(), JOptionPane.INFORMATION_MESSAGE);
        dialog.dispose();
    }
}
