/*
 * Turns each document change in a TextComponentHost into a model command on the bound property.
 * Nothing happens while the host is writing model text itself or has no element. Each change first
 * clears the property's #errors. Inserts and removes become text commands carrying the host's
 * mergeActive flag. Afterwards mergeActive is set to compoundEditOpen, so merging continues only
 * inside an open compound edit. Attribute changes replace the whole value.
 */
package unnamed;

import com.talvitec.model.core2.InsertTextCommand;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.RemoveTextCommand;
import com.talvitec.model.core2.SetPropertyCommand;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class TextSyncDocumentListener implements DocumentListener {
  private TextComponentHost textArea;

  TextSyncDocumentListener(TextComponentHost textArea) {
    this.textArea = textArea;
  }

  @Override
  public final void insertUpdate(DocumentEvent event) {
    if (!textArea.settingText && textArea.element != null) {
      Property property = textArea.currentProperty();
      String text;
      // The inserted text is read back from the updated document at the event's offset and length.
      String inserted = (text = textArea.getText()).substring(event.getOffset(), event.getOffset() + event.getLength());
      // No command is made when the document already equals the property value.
      if (!text.equals(property.getValue())) {
        property.setProperty("#errors", null);
        InsertTextCommand command = new InsertTextCommand(property, inserted, event.getOffset(), textArea.mergeActive);
        textArea.commandManager.mergeExecute(command);
        textArea.mergeActive = textArea.compoundEditOpen;
      }
    }
  }

  @Override
  public final void removeUpdate(DocumentEvent event) {
    if (!textArea.settingText && textArea.element != null) {
      Property property;
      if (!textArea.getText().equals((property = textArea.currentProperty()).getValue())) {
        property.setProperty("#errors", null);
        RemoveTextCommand command = new RemoveTextCommand(property, event.getOffset(), event.getLength(), textArea.mergeActive);
        textArea.commandManager.mergeExecute(command);
        textArea.mergeActive = textArea.compoundEditOpen;
      }
    }
  }

  @Override
  public final void changedUpdate(DocumentEvent event) {
    if (!textArea.settingText && textArea.element != null) {
      Property property;
      String text;
      if (!(text = textArea.getText()).equals((property = textArea.currentProperty()).getValue())) {
        property.setProperty("#errors", null);
        SetPropertyCommand command = new SetPropertyCommand(textArea.element, textArea.propertyName, text);
        // Uses execute rather than mergeExecute and leaves mergeActive unchanged.
        textArea.commandManager.execute(command);
      }
    }
  }
}
