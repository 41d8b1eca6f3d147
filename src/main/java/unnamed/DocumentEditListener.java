/*
 * Commits the tag's text when its document changes, except while the tag is setting the text
 * itself. The updatingFromModel flag stays true for the length of the commit.
 */
package unnamed;

import com.talvitec.model.core2.DocumentChangedListener;

import javax.swing.event.DocumentEvent;

final class DocumentEditListener extends DocumentChangedListener {
  private DomTextFieldTag owner;

  DocumentEditListener(DomTextFieldTag s) {
    owner = s;
  }

  public final void documentChanged(DocumentEvent evt) {
    if (!owner.settingText) {
      owner.updatingFromModel = true;
      owner.commitText();
      owner.updatingFromModel = false;
    }
  }
}
