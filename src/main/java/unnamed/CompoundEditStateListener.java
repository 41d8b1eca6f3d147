/*
 * Copies the document's compound-edit begin and end onto the text area's flags; ending also clears
 * mergeActive, so the next synced text command is built unmerged.
 */
package unnamed;

final class CompoundEditStateListener implements CompoundEditListener {
  private TextComponentHost textArea;

  CompoundEditStateListener(TextComponentHost textArea) {
    this.textArea = textArea;
  }

  @Override
  public final void beginCompound() {
    textArea.compoundEditOpen = true;
  }

  @Override
  public final void endCompound() {
    textArea.mergeActive = false;
    textArea.compoundEditOpen = false;
  }
}
