/*
 * Panel that edits one Query's formula and comment and offers a popup of per-query verification
 * options. Its layout comes from an XML description loaded in the constructor. Document listeners
 * turn typing into undoable commands on the query's properties, and listeners on the query write
 * property changes back into the text areas. The syncEnabled flag breaks that loop: whichever side
 * is writing clears it, so the other side ignores the resulting event. setQuery moves the
 * listeners from one query to the next, and updateFields rereads everything from the current
 * query.
 */
package unnamed;

import com.talvitec.engine.EngineOptions;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Query;

import java.awt.Font;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.util.Map;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * The three listed names match the fields that the layout load fills in; nothing else in this
 * class assigns them.
 */
@ViewAnnotation(value = {"formulaEditor", "optionsButton", "commentEditor"})
public class QueryEditor extends JPanel {

    // Query being edited, or null when there is none; package-visible so the listeners in this
    // package read it directly.
    Query query;
    JTextArea formulaEditor;
    JTextArea commentEditor;
    private JButton optionsButton;

    // Per-query options popup, filled by the controller below and shown under the options button.
    private final JPopupMenu optionsMenu = new JPopupMenu();
    // Engine defaults from which a query's own settings are derived on its first options click;
    // while null, updateFields keeps the options button disabled.
    private EngineOptions engineOptions = null;
    private Font editorFont;
    // The icon side is 24 pixels times the font scale, so a scale of 1.5 gives a 36 by 36 icon.
    private final Icon optionsIcon = IconLoader.createSizedImageIconFromResource("options.svg",
            Math.round(24.0F * Main.mainOptions.fontScale),
            Math.round(24.0F * Main.mainOptions.fontScale)
    );

    // Same size as the plain icon, and shown while the query carries its own settings.
    private final Icon editedOptionsIcon = IconLoader.createSizedImageIconFromResource("options_edited.svg",
            Math.round(24.0F * Main.mainOptions.fontScale),
            Math.round(24.0F * Main.mainOptions.fontScale)
    );

    boolean canMerge; // when true, text edits merge into the previous command
    // Cleared while either side writes text, so the document and property listeners don't echo
    // each other's changes.
    boolean syncEnabled = true;
    // Must be set before the user types with a query loaded, because the document listeners
    // execute every edit through it.
    CommandManager commandManager;
    private final OptionsPopup optionsMenuController = new OptionsPopup(optionsMenu);

    // Kept in fields so that setQuery can remove exactly these instances from the previous query.
    private final EventListener textSyncListener = new QueryTextSyncListener(this);
    private final EventListener settingsListener = new QuerySettingsListener(this);

    public QueryEditor() {
        // Loads the layout, which assigns the two text areas and the options button that every
        // later line uses.
        new SwixmlEngine(this).insertSwixml("xml/QueryEditor.xml", this);

        QueryEditorFocusListener focusListener = new QueryEditorFocusListener(this);

        // The size comes from the look-and-feel text field font, and the family from the user
        // options when they exist.
        editorFont = UIManager.getFont("TextField.font");

        String family = Main.mainOptions != null ? Main.mainOptions.font_family : editorFont.getFamily();
        editorFont = new Font(family, Font.PLAIN, editorFont.getSize());
        // Rebuilds the font with ligatures turned on, keeping its family and size.
        Map att = editorFont.getAttributes();
        att.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
        editorFont = editorFont.deriveFont(att);


        formulaEditor.setFont(editorFont);
        commentEditor.setFont(editorFont);

        formulaEditor.addFocusListener(focusListener);
        commentEditor.addFocusListener(focusListener);

        formulaEditor.setComponentPopupMenu(new EditPopupMenu());
        commentEditor.setComponentPopupMenu(new EditPopupMenu());

        // Each text area gets its own listener, and the function tells that listener which query
        // property the area mirrors.
        formulaEditor.getDocument().addDocumentListener(
                new QueryTextDocumentListener(this, formulaEditor, (Function<Query, Property>) Query::getFormulaProperty)
        );

        commentEditor.getDocument().addDocumentListener(
                new QueryTextDocumentListener(this, commentEditor, (Function<Query, Property>) Query::getCommentProperty)
        );

        if (optionsButton == null)
            System.err.println("null!");

        // Copies the bottom margin onto the other three sides, so insets of 2,14,2,14 become
        // 2,2,2,2 around the icon.
        Insets btnmrg = optionsButton.getMargin();
        btnmrg.left = btnmrg.right = btnmrg.top = btnmrg.bottom;
        optionsButton.setMargin(btnmrg);

        optionsButton.setToolTipText("Customize verification options for this particular query");
        // Starts disabled; updateFields enables it once both a query and engine options exist.
        optionsButton.setEnabled(false);
        optionsButton.setIcon(optionsIcon);
        optionsButton.setText(String.format("<html>%s</html>", optionsButton.getText()));

        // The first click gives a query without settings its own settings, derived from the engine
        // defaults, and switches to the edited icon; a click while the popup is open only closes
        // it.
        optionsButton.addActionListener((event) -> {
            if (query != null) {
                if (query.getSettings() == null) {
                    query.setSettings(query.deriveSettings(engineOptions));
                    updateOptionsIcon(true);
                }

                if (optionsMenu.isVisible()) {
                    optionsMenu.setVisible(false);
                    return;
                }
                // Places the popup's top-left corner at the button's bottom-left corner.
                optionsMenu.show(optionsButton, 0, optionsButton.getBounds().height);
            }
        });

        optionsMenu.setInvoker(optionsButton);
        optionsMenu.addPopupMenuListener(new OptionsPopupListener(this));

        // Keeps the options controller's parent component in step with wherever this panel is
        // attached.
        addHierarchyListener((event) -> optionsMenuController.parentComponent = event.getChangedParent());
    }

    // Hands the new defaults to the popup controller and rereads the fields, so the enabled state
    // of the options button follows them.
    public final void setEngineOptions(EngineOptions engineOptions) {
        this.engineOptions = engineOptions;
        optionsMenuController.setOptions(engineOptions);
        updateFields();
    }

    // Switches editing of both text areas and the options button together; a later updateFields
    // resets them from the query's state.
    @Override
    public void setEnabled(boolean enabled) {
        formulaEditor.setEnabled(enabled);
        commentEditor.setEnabled(enabled);
        formulaEditor.setEditable(enabled);
        commentEditor.setEditable(enabled);
        optionsButton.setEnabled(enabled);
    }

    public final void setQuery(Query query) {
        // Detaches from the old query first, so its later changes no longer reach this panel.
        if (this.query != null) {
            this.query.removeListener(settingsListener);
            this.query.removeListener(textSyncListener);
        }

        this.query = query;
        // The fields refresh at once; they refresh again below after the controller points at the
        // new query.
        updateFields();

        if (query != null) {
            query.addListener(settingsListener);
            query.addListener(textSyncListener);
            optionsMenuController.setElement(query);
            updateFields();
        } else {
            // lets go of the previous query's settings (they may belong to a closed document)
            optionsMenuController.setElement(null);
        }
    }

    // Rereads the formula, the comment, the enabled states and the icon from the query, or blanks
    // and disables everything when there is no query.
    final void updateFields() {
        // Stops the setText calls below from being turned into edit commands by the document
        // listeners.
        syncEnabled = false;
        if (query != null) {
            formulaEditor.setText(query.getFormula());
            commentEditor.setText(query.getComment());
            formulaEditor.setEnabled(true);
            commentEditor.setEnabled(true);

            // Per-query options need defaults to derive from, so the button also requires engine
            // options.
            optionsButton.setEnabled(engineOptions != null);
            updateOptionsIcon(query.getSettings() != null);

        } else {
            updateOptionsIcon(false);
            formulaEditor.setText("");
            commentEditor.setText("");
            formulaEditor.setEnabled(false);
            commentEditor.setEnabled(false);

            optionsButton.setEnabled(false);
        }
        syncEnabled = true;
    }

    final void updateOptionsIcon(boolean edited) {
        optionsButton.setIcon(edited ? editedOptionsIcon : optionsIcon);
    }

    // Derives from the current font, so the family and ligatures survive and only the point size
    // changes.
    public final void setFontSize(int size) {
        editorFont = editorFont.deriveFont((float) size);
        setFont(editorFont);
        formulaEditor.setFont(editorFont);
        commentEditor.setFont(editorFont);
    }
}
