package unnamed;

/**
 * Tracks the selection of elements on the canvas.
 *
 * <p>
 * The {@link SelectionModel} gives direct access to the selection and counts the selected elements.
 *
 */
final class SelectionModel {
    // The number of elements that is currently selected on the canvas.
    private int count;

    // The editor panel that the selection model is associated with.
    private EditorPanel owner;

    /**
     * Initializes a new instance of {@link SelectionModel} for the specified editor.
     * 
     * @param editor
     *            The editor panel that owns the selection model.
     */
    SelectionModel(EditorPanel editor) {
        // The canvas holds the actual selected flags; this model only keeps the count.
        this.owner = editor;
        this.count = 0;
    }

    /**
     * Clears the selection.
     */
    public final void clearSelection() {
        // Deselect all selected elements.
        int size = this.owner.canvas.elements.size;
        // Each selected element passes through setSelected, which lowers the count one by one.
        for (int i = 0; i < size; i++) {
            this.setSelected(i, false);
        }

        // Resetting to zero keeps the count consistent with the canvas afterwards.
        count = 0;
    }

    /**
     * Selects an element.
     * 
     * @param index
     *            The index of the element to select.
     */
    public final void select(int index) {
        this.setSelected(index, true);
    }

    /**
     * Toggles the selection of an element.
     * 
     * @param index
     *            The index of the toggled element.
     */
    public final void toggle(int index) {
        this.setSelected(index, !this.owner.canvas.isSelected(index));
    }

    /**
     * Indicates whether an element is currently selected.
     * 
     * @param index
     *            The index of the element to check for selection.
     * @return {@code true} if the element is selected; otherwise, {@code false}.
     */
    public final boolean isSelected(int index) {
        // Negative indices, such as -1 from a failed hit test, count as unselected.
        if (index >= 0) {
            return this.owner.canvas.isSelected(index);
        }

        return false;
    }

    /**
     * Sets whether an element is selected.
     * 
     * @param index
     *            The index of the element.
     * @param selected
     *            A value indicating whether the element is selected.
     */
    public final void setSelected(int index, boolean selected) {
        // The count changes only on a real transition, so selecting twice counts once.
        boolean wasSelected = isSelected(index);
        if (wasSelected && !selected) {
            count--;
        } else if (!wasSelected && selected) {
            count++;
        }

        // The canvas is updated even when the state does not change.
        this.owner.canvas.setSelected(index, selected);
    }
}
