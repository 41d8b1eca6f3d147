/*
 * Removes the template enclosing the tab's current element by executing a RemoveTemplateCommand
 * through the document's command manager, then moves the selection to the element the command
 * reports as modified.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.RemoveTemplateCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteTemplateAction extends AbstractAction {
    private SystemInspector editor;

    DeleteTemplateAction(SystemInspector editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        final EditorTab tab = this.editor.editorTab;
        // A document keeps at least one template: with a count of 0 or 1 this throws before
        // anything is changed.
        if (tab.getTemplateCount() < 2) throw new RuntimeException("Cannot delete the last template");
        final AbstractTemplate template = tab.getEnclosingTemplate();
        if (template != null) {
            boolean selected = tab.getEnclosingTemplate() == template;
            RemoveTemplateCommand rtc = new RemoveTemplateCommand(template);
            // Going through the command manager rather than editing the model directly keeps the
            // removal on the same execute path as other edits.
            tab.getDocument().getCommandManager().execute(rtc);
            if (selected) tab.selectionModel.setCurrent(rtc.getModifiedElement());
        }
    }
}
