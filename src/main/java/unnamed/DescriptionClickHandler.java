/*
 * Mouse listener that selects all text in the dialog's details area on any click, so one click
 * highlights the whole details text.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DescriptionClickHandler extends MouseAdapter
{
    private MessageDialog2 dialog;
    
    DescriptionClickHandler(final MessageDialog2 dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void mouseClicked(final MouseEvent mouseEvent) {
        this.dialog.descriptionField.selectAll();
    }
}
