/*
 * Builds a modal preferences dialog over the SystemInspector window, fills its widgets from
 * Main.mainOptions, and leaves saving to OkAction and closing without changes to CancelAction. The
 * constructor first loads the widget layout, then installs list models for languages, themes,
 * scale and editor mode, and finally calls loadOptions to select the stored values. Monospace font
 * names are gathered on a background thread, cached in static state shared by all dialogs, and
 * handed back to the event thread to fill the font list and repack. The selected*Index fields
 * record what was selected at load time so OkAction can tell which settings changed.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.stream.IntStream;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * A dialog for setting user preferences.
 */
@ViewAnnotation(value = {"overlaps", "prefLanguage", "prefFont", "prefTheme", "prefScale", "okTextButton",
        "cancelTextButton", "prefEditorMode", "prefJFreeChart", "ulsEnableField"})
@SuppressWarnings("serial")
public final class AboutDialog extends JDialog {

    JCheckBox overlaps;
    JCheckBox prefJFreeChart;
    JComboBox prefLanguage;
    JComboBox prefFont;
    JComboBox prefTheme;
    JComboBox prefEditorMode;
    JSpinner prefScale;
    private JButton okTextButton, cancelTextButton;
    JCheckBox ulsEnableField;

    // Kept for OkAction, which reads the restart notice text from it.
    final ResourceBundle bundle;

    /**
     * The index in the language dropdown of the language currently used in the
     * GUI.
     */
    int selectedLanguageIndex = 0;

    // Index of the stored font family in the font list; stays 0 if the family is not among the
    // collected fonts or the list has not loaded yet.
    int selectedFontIndex = 0;
    // Index of the stored theme in Main.themes, set by loadOptions; stays 0 when no theme key
    // matches.
    int selectedThemeIndex = 0;

    public final Action okAction = new OkAction(this, "ok");

    public final Action cancelAction = new CancelAction(this, "cancel");

    /**
     * Lazily collect and cache available system's monospace fonts.
     */
    private static String[] monospaceFontsCache = null;

    // Guards the cache so that dialogs opened at the same time run the font scan only once.
    private static Object fontsLock = new Object();

    // Scans the installed font families once and caches the result. A family is kept when it can
    // show the listed accented letters and its 'i' is as wide as its 'M' at 16 points. Later calls
    // return the same cached array, in the order the platform listed the families.
    private static String[] collectMonospaceFonts() {
        synchronized (fontsLock) {
            if (monospaceFontsCache == null) {
                ArrayList<String> fonts = new ArrayList<String>();
                GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
                // The graphics of a small scratch image serve only to obtain font metrics; nothing
                // is drawn on it.
                Graphics2D g = environment.createGraphics(new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB_PRE));
                for (String family : environment.getAvailableFontFamilyNames()) {
                    Font f = new Font(family, Font.PLAIN, 16);

                    // Test a few characters to filter junk fonts out.
                    // Then test the width of 'i' and 'M'.
                    if (f.canDisplay('å') &&
                            f.canDisplay('æ') &&
                            f.canDisplay('ą') &&
                            f.canDisplay('ė') &&
                            f.canDisplay('į') &&
                            f.canDisplay('š') &&
                            f.canDisplay('i') &&
                            f.canDisplay('M')) {
                        FontMetrics fm = g.getFontMetrics(f);
                        // In a proportional face 'i' is far narrower than 'M', so equal widths
                        // keep only fixed-pitch families.
                        if (fm.charWidth('i') == fm.charWidth('M')) {
                            fonts.add(family);
                        }
                    }
                }
                g.dispose();
                monospaceFontsCache = new String[fonts.size()];
                monospaceFontsCache = fonts.toArray(monospaceFontsCache);
            }
        }
        return monospaceFontsCache;
    }

    /**
     * Sets the values of the fields to match the preferences.
     */
    public final void loadOptions() {
        prefJFreeChart.setSelected(Main.mainOptions.jfreechart);
        overlaps.setSelected(Main.mainOptions.checkOverlaps);

        // Get default locale:
        Locale locale = Locale.getDefault();

        // Test if it is supported:
        for (int l = 1; l < Main.supportedLocales.length; l++)
            if (locale.equals(Main.supportedLocales[l])) {
                // Entries from index 1 onward are searched first, and the first match wins; a
                // default locale equal to supportedLocales[2] gives index 2.
                selectedLanguageIndex = l;
                break;
            }

        // Select the default language if it matches the locale:
        if (locale.equals(Main.supportedLocales[0])) {
            // Index 0 is checked last, so it wins if the same locale also appears later. If the
            // locale matches no entry, the index keeps its previous value, which is 0 on the first
            // load.
            selectedLanguageIndex = 0;
        }

        // The language list is built from Main.supportedLocales in the constructor, so this index
        // lines up with that array.
        prefLanguage.setSelectedIndex(selectedLanguageIndex);

        for (int t = 0; t < Main.themes.length; t++)
            if (Main.mainOptions.themeName.equals(Main.themes[t].key)) {
                // Theme keys are compared exactly; an unknown stored theme leaves the previous
                // index, which is 0 at first.
                selectedThemeIndex = t;
                break;
            }

        prefTheme.setSelectedIndex(selectedThemeIndex);

        // The stored editor mode is used directly as an index into the two-entry list, so it must
        // be 0 or 1; JComboBox rejects values below -1 or past the end with
        // IllegalArgumentException.
        prefEditorMode.setSelectedIndex(Main.mainOptions.editorMode);

        ulsEnableField.setSelected(Main.mainOptions.enabledAutocomplete);
    }

    // Takes the SystemInspector as the owner of this modal dialog and the bundle for the title
    // and, later, the restart message.
    public AboutDialog(SystemInspector si, ResourceBundle resourceBundle) {
        super(si, resourceBundle.getString("si_mb_edit_preferences"), true);

        this.bundle = resourceBundle;

        SwixmlEngine engine = new SwixmlEngine(this);

        // Every widget field is used after this call and none is assigned in this class, so the
        // layout inserted here has to supply them.
        engine.insertSwixml("xml/Preferences.xml", this);

        // Language
        String[] supportedLanguages = new String[Main.supportedLocales.length];
        // Each language name is shown in its own language, and entry 0 gets a default marker. The
        // array order follows Main.supportedLocales, which loadOptions and OkAction both index
        // into.
        supportedLanguages[0] = Main.supportedLocales[0].getDisplayLanguage(Main.supportedLocales[0]) + " [default]";
        for (int i = 1; i < supportedLanguages.length; i++) {
            supportedLanguages[i] = Main.supportedLocales[i].getDisplayLanguage(Main.supportedLocales[i]);
        }
        prefLanguage.setModel(new DefaultComboBoxModel<String>(supportedLanguages));

        // Font
        final String font_family = Main.mainOptions.font_family;
        // initial global state - loading
        prefFont.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // The font scan can be slow, so it runs off the event thread while the combo shows a wait
        // cursor. loadOptions and the first pack finish before the scan ends, so the font list
        // starts out empty.
        final Thread init = new Thread(() -> {
            final String[] fonts = collectMonospaceFonts();
            if (fonts != null) {
                // Position of the stored family in the scan result, or -1 when it is absent; with
                // -1 no item is preselected.
                final int fontIndex =
                        IntStream.range(0, fonts.length)
                                .filter(i -> font_family.equals(fonts[i]))
                                .findFirst()
                                .orElse(-1);
                // Swing models must be changed on the event thread, so the results are posted
                // there.
                SwingUtilities.invokeLater(() -> {
                    prefFont.setModel(new DefaultComboBoxModel<>(fonts));
                    if (fontIndex >= 0) {
                        selectedFontIndex = fontIndex;
                        prefFont.setSelectedIndex(selectedFontIndex);
                    }

                    // final global state - loaded
                    prefFont.setCursor(Cursor.getDefaultCursor());
                    // The font list has grown, so the dialog is packed again to fit it.
                    pack();
                    doLayout();
                });
            }

        }, "collect system's monospace fonts");
        init.start();

        // Themes
        prefTheme.setModel(new DefaultComboBoxModel(Main.themes));

        // Font Scaling
        prefScale.setModel(new SpinnerNumberModel(Main.mainOptions.fontScale, 1.0, 10.0, 0.1));

        // Editor Mode
        String[] editorModes = new String[]{"Default", "Advanced"};
        // Index 0 is Default and 1 is Advanced, matching the integer stored as editorMode.
        prefEditorMode.setModel(new DefaultComboBoxModel(editorModes));

        // Runs after every model is set, because it selects items by index into them.
        loadOptions();
        pack();
        // Placed after packing, so the positioning uses the packed size.
        setLocationRelativeTo(si);
    }
}
