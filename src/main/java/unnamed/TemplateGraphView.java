/*
 * Canvas for the template editor whose tooltip lists the formatted errors of the element under the
 * mouse. The mouse position is converted to model coordinates through the editor before the hit
 * test.
 */
package unnamed;

import com.talvitec.gui.ViewOptions;
import com.talvitec.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Map;

import javax.swing.AbstractAction;

final class TemplateGraphView extends ElementSpec {
    private TemplateEditorPanel editor;

    TemplateGraphView(TemplateEditorPanel editor, Map renderers, ViewOptions options, AbstractAction action, AbstractAction rightAction) {
        super(renderers, options, action, rightAction);
        this.editor = editor;
    }

    @Override
    public final String getToolTipText(MouseEvent event) {
        Point2D point = this.editor.toModelPoint(event.getPoint());
        int index;
        // When nothing is under the pointer the result is null, and Swing then shows no tooltip.
        return (index = this.findAnyElementAt(point.getX(), point.getY())) == -1 ? null : ErrorFormatter.formatErrors((Element) this.getElementObject(index), null);
    }
}
