package unnamed;

import com.talvitec.model.core2.DocumentChangedListener;

import javax.swing.event.DocumentEvent;

/**
 * Reruns the search on every edit of the find text.
 */
final class FindDocumentListener extends DocumentChangedListener {
  private FindReplacePanel owner;

  FindDocumentListener(FindReplacePanel s) {
    owner = s;
  }

  public final void documentChanged(DocumentEvent evt) {
    owner.runSearch();
  }
}
