/*
 * Docks the global find panel into the tab's split pane on show and undocks it on hide,
 * remembering the split proportion between uses. On hide it also returns focus to the property
 * editor or the template view and unregisters itself from the global find panel.
 */
package unnamed;

final class FindPaneVisibilityListener
extends FindListener {
    /**
     * Fraction of the split's height given to the top component; it starts at 0.65.
     */
    private double dividerRatio = 0.65;
    private boolean active = false;
    private EditorTab window;

    FindPaneVisibilityListener(EditorTab tab) {
        this.window = tab;
    }

    @Override
    public final void show() {
        // A repeated show while already active first captures any divider move made since the last
        // show.
        if (this.active) {
            this.updateDividerRatio();
        }
        this.active = true;
        EditorTab editorTab = this.window;
        if (!editorTab.globalFindShown) {
            editorTab.findSplit.add(editorTab.globalFindDialog);
            editorTab.findSplit.setDividerLocation(editorTab.findSplit.getLastDividerLocation());
            editorTab.globalFindShown = true;
        }
        this.window.findSplit.setDividerLocation(this.dividerRatio);
    }

    @Override
    public final void hide() {
        this.updateDividerRatio();
        this.window.hideFindSplit();
        if (this.window.propertyMode) {
            this.window.propertyEditor.grabFocus();
        } else {
            this.window.templateView.grabFocus();
        }
        this.active = false;
        this.window.globalFindDialog.removeFindListener(this);
    }

    private void updateDividerRatio() {
        // With either side missing there is nothing to measure, so the previous ratio stays.
        if (this.window.findSplit.getTopComponent() == null || this.window.findSplit.getBottomComponent() == null) {
            return;
        }
        double d = this.window.findSplit.getTopComponent().getHeight();
        // For example, a top of 650 px and a bottom of 350 px give 650 / 1000 = 0.65.
        this.dividerRatio = d / (d + (double)this.window.findSplit.getBottomComponent().getHeight());
    }
}
