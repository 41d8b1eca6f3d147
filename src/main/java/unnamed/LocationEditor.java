/*
 * Dialog for editing a location element, built from "xml/LocationEditor.xml". The constructor uses
 * the component fields as soon as super returns, then calls loadProperties to copy the element's
 * properties and its init, urgent and committed flags into the controls. applyChanges turns the
 * controls back into one batch of commands run by the template's command manager. Selecting urgent
 * or committed clears the other.
 */
package unnamed;

import com.talvitec.language.LanguageServer;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.SetInitialLocationCommand;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * These names match the component fields declared below. The fields must be filled in by the time
 * the superclass constructor returns.
 */
@ViewAnnotation(value = {"editorPanel", "tabs", "nameControl", "invariantControl", "exponentialRateControl", "initialCheckbox", "urgentCheckbox", "commitCheckbox", "comments", "testtab", "testcodeEnter", "testcodeExit", "okTextButton", "cancelTextButton"})
public final class LocationEditor extends EditorDialog {

    private JTextField nameControl;
    private JTextArea invariantControl;
    private JTextArea exponentialRateControl;
    private JCheckBox initialCheckbox;
    private JCheckBox urgentCheckbox;
    private JCheckBox commitCheckbox;
    private JTextArea comments;
    private JTextArea testcodeEnter;
    private JTextArea testcodeExit;
    private JPanel testtab;
    private JTabbedPane tabs;

    public LocationEditor(JFrame owner, Element location) {
        this(owner, location, "Edit");
    }

    // The public constructor always passes the title "Edit".
    private LocationEditor(JFrame owner, Element location, String title) {
        super(owner, location, title, "xml/LocationEditor.xml");
        // Applied only to the multi-line areas; the single-line name field is left out.
        this.enableTabNavigation(this.invariantControl);
        this.enableTabNavigation(this.exponentialRateControl);
        this.enableTabNavigation(this.comments);
        this.enableTabNavigation(this.testcodeEnter);
        this.enableTabNavigation(this.testcodeExit);


        // Edit listeners for invariant and exponential rate are attached only when a language
        // server instance has been initialized. The property keys match those that loadProperties
        // and applyChanges use.
        if (LanguageServer.initializedInstance().isPresent()) {
            this.addEditListeners(this.invariantControl, "invariant");
            this.addEditListeners(this.exponentialRateControl, "exponentialrate");
        }

        Font smallFont = UIManager.getFont("TextField.font");
        this.nameControl.setFont(smallFont);
        this.invariantControl.setFont(smallFont);
        this.exponentialRateControl.setFont(smallFont);
        this.comments.setFont(smallFont);
        this.testcodeEnter.setFont(smallFont);
        this.testcodeExit.setFont(smallFont);
        // Clearing urgent leaves committed unchanged. Clearing the other box fires that box's
        // listener, but its branch does nothing because that box is now unselected.
        this.urgentCheckbox.addItemListener(e -> {
            if (this.urgentCheckbox.isSelected()) {
                this.commitCheckbox.setSelected(false);
            }

        });
        this.commitCheckbox.addItemListener(e -> {
            if (this.commitCheckbox.isSelected()) {
                this.urgentCheckbox.setSelected(false);
            }

        });
        // Loading runs after the listeners are installed, so they act on the loaded flags. For an
        // element with both flags, urgent is set first, then committed is set and its listener
        // clears urgent. The dialog therefore shows only committed.
        this.loadProperties();
        this.pack();
        this.setLocationRelativeTo(owner);
    }

    @Override
    public final void loadProperties() {
        this.nameControl.setText(this.getProperty("name"));
        this.invariantControl.setText(this.getProperty("invariant"));
        this.exponentialRateControl.setText(this.getProperty("exponentialrate"));
        this.comments.setText(this.getProperty("comments"));
        // init, urgent and committed are read as flags with hasFlag, not as text properties.
        this.initialCheckbox.setSelected(this.element.hasFlag("init"));
        this.urgentCheckbox.setSelected(this.element.hasFlag("urgent"));
        this.commitCheckbox.setSelected(this.element.hasFlag("committed"));
        this.testcodeEnter.setText(this.getProperty("testcodeEnter"));
        this.testcodeExit.setText(this.getProperty("testcodeExit"));
    }

    @Override
    public final void applyChanges() {
        // All nine changes go to the command manager in a single execute call. Text is trimmed
        // first. Name, invariant, exponential rate and comments are positioned commands with x
        // offset -10 and y offsets of -2, 1, 2 and 7/2 times CommonConstants.LEVEL. The last uses
        // integer division, so a LEVEL of 5 gives 17. The initial flag uses
        // SetInitialLocationCommand instead of a property command.
        this.element.getTemplate().getCommandManager().execute(new Command[]{this.createPositionedCommand("name", this.nameControl.getText().trim(), -10, -2 * CommonConstants.LEVEL), this.createPositionedCommand("invariant", this.invariantControl.getText().trim(), -10, CommonConstants.LEVEL), this.createPositionedCommand("exponentialrate", this.exponentialRateControl.getText().trim(), -10, 2 * CommonConstants.LEVEL), new SetInitialLocationCommand(this.element, this.initialCheckbox.isSelected()), this.createSetPropertyCommand("urgent", this.urgentCheckbox.isSelected()), this.createSetPropertyCommand("committed", this.commitCheckbox.isSelected()), this.createPositionedCommand("comments", this.comments.getText().trim(), -10, 7 * CommonConstants.LEVEL / 2), this.createSetPropertyCommand("testcodeEnter", this.testcodeEnter.getText().trim()), this.createSetPropertyCommand("testcodeExit", this.testcodeExit.getText().trim())});
    }
}
