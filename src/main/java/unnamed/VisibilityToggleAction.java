/*
 * A check box menu item that shows or hides a component. After each toggle the box's state is read
 * back from the component, so it mirrors the component's actual visibility.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

public final class VisibilityToggleAction extends AbstractAction {
    private Component component;
    JCheckBoxMenuItem checkBoxItem;

    public VisibilityToggleAction(String name, Component component) {
        super(name);
        this.component = component;
        this.checkBoxItem = new JCheckBoxMenuItem(this);
        // The box starts in the state matching the component's visibility when the action is
        // created.
        this.checkBoxItem.setState(this.component.isVisible());
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.component.setVisible(!this.component.isVisible());
        this.checkBoxItem.setState(this.component.isVisible());
    }
}
