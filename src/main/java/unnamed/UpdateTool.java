package unnamed;

import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InsertAnchoredElementCommand;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Update;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Creates an update in an interaction.
 * 
 */
public final class UpdateTool extends ElementTool {
    /**
     * Gives access to the canvas, template and tool switching.
     */
    private EditorPanel context;

    /**
     * Initializes a new instance of {@link UpdateTool} for the specified view.
     * 
     * @param editor
     *            The editor panel in which updates will be inserted.
     */
    public UpdateTool(EditorPanel editor) {
        // Call the base (ElementTool) constructor.
        super(editor);

        this.context = editor;
    }

    /**
     * Defines an override to return the correct resource identifier for this specialization of {@link MouseTool}.
     * 
     * @return Returns "select-update-tool".
     */
    @Override
    public final String getLabel() {
        // Resource key for this tool.
        return "select-update-tool";
    }

    /**
     * Handles the mouse down on the update tool.
     * 
     * @param e
     *            The event object describing the mouse gesture.
     * @param p
     *            The cursor position in graph coordinates.
     */
    @Override
    public final void onMousePressed(MouseEvent e, Point2D p) {
        // Only the first press creates an update; later presses can only cancel.
        if (this.transaction == null) {
            int i = context.canvas
                    .findElementWithFallback(p.getX(), p.getY(), EdgeKind.CONDITION, EdgeKind.INSTANCE);
            // A press that hits neither a condition nor an instance line does nothing.
            if (i >= 0) {
                Element el = (Element) context.canvas.getElementObject(i);

                // Snap to grid if enabled.
                double gy = p.getY();
                // Only y is snapped; the update's horizontal place comes from its instance line.
                if (context.isSnapToGrid()) {
                    gy = context.snapToGrid(gy);
                }

                // When a condition was clicked, the update is anchored to it
                // on the nearest instance line.
                InstanceLine line = null;
                Condition condition = null;
                if (el instanceof InstanceLine) {
                    line = (InstanceLine) el;
                } else {
                    // A click on a condition uses the instance line nearest the press point.
                    line = EditorPanel.nearestInstanceLine((AnchoredElement) el, p);
                    condition = (Condition) el;
                }

                // Create and initialize the new update prior to inserting it.
                Update update = ((LscTemplate) context.template).createUpdate();
                // Null when an instance line was clicked directly.
                update.setAnchoredToCondition(condition);
                // The snapped y is truncated to whole units.
                update.setProperty("y", (int) gy);

                // Whether this command is committed or canceled is decided on the next drag.
                this.transaction = new InsertAnchoredElementCommand(line, update);
                // Keeps the clicked element highlighted while the update is pending.
                context.canvas.setHoverIndex(i);
            }
        } else if ((e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0) {
            // Right mouse button pressed with an update being drawn
            // indicates that the mouse drawing of the update should be canceled.
            this.transaction.cancel();
            // Clearing the command lets the next press start a new update.
            this.transaction = null;
            // After a cancel, the tool goes back to its pending state.
            context.restorePendingTool();
        }
    }

    /**
     * Highlights the condition or instance line under the cursor.
     * 
     * @param p
     *            The cursor position in graph coordinates.
     */
    @Override
    public final void onClick(Point2D p) {
        // Runs whether or not an update is pending; -1 clears the highlight.
        int i = context.canvas
                .findElementWithFallback(p.getX(), p.getY(), EdgeKind.CONDITION, EdgeKind.INSTANCE);

        // Highlight the condition or instance line if it is under the cursor.
        context.canvas.setHoverIndex(i);
    }

    /**
     * Completes or cancels the update creation.
     * 
     * @param e
     *            The event object describing the mouse gesture.
     * @param p
     *            The cursor position in graph coordinates.
     */
    @Override
    public final void onMouseDragged(MouseEvent e, Point2D p) {
        if (transaction != null) {
            // Check that the element is a valid target for the update.
            // This will be an instance line or another update.
            int i = context.canvas
                    .findElementWithFallback(p.getX(), p.getY(), EdgeKind.UPDATE, EdgeKind.INSTANCE);
            // Update and instance-line hits commit, but a condition hit cancels, since conditions
            // are not tested here.
            if (i >= 0) {
                // Either way the pending update ends on the first drag.
                transaction.commit();
            } else {
                transaction.cancel();
            }

            // Clear the drawing transaction.
            this.transaction = null;

            // Reset the update tool to its initial setting
            context.restorePendingTool();
        }
    }
}
