/*
 * Dialog that edits a message element's label text and its comments. The constructor loads the
 * layout through EditorDialog, enables tab navigation in both text areas, fills them from the
 * element's properties, then packs and centres the dialog on the frame. applyChanges trims both
 * texts and executes one batch on the template's command manager: a label command placed between
 * the message's ends and a plain property command for the comments.
 */
package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.LscElement;
import com.talvitec.model.core2.lsc.Message;

import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JTextArea;

@ViewAnnotation(
	value = {"editorPanel", "messageTextArea", "comments", "okTextButton", "cancelTextButton"}
)
public final class MessageEditor extends EditorDialog {
	private JTextArea messageTextArea;
	private JTextArea comments;

	@Override
	public final int getElementX() {
		Message message;
		if ((message = (Message)this.element).getTarget() != null) {
			return message.getTarget().getX();
		} else {
			return message.getX();
		}
	}

	public MessageEditor(JFrame frame, Element element) {
		super(frame, element, "Edit Message", "xml/MessageEditor.xml");
		this.enableTabNavigation(this.messageTextArea);
		this.enableTabNavigation(this.comments);
		this.messageTextArea.setText(this.getProperty("message"));
		this.comments.setText(this.getProperty("comments"));
		this.pack();
		this.setLocationRelativeTo(frame);
	}

	@Override
	public final void applyChanges() {
		Message message = (Message)this.element;
		// label is centred between the source and the target of the message
		int center = (message.getSource().getX() - this.getElementX()) / 2;
		String text = this.messageTextArea.getText().trim();
		// The width is measured with the message label's own font and a null Graphics.
		int width = LscElement.getWidth(text, (Font)this.element.getProperty("message").getPropertyValue("font"), (Graphics)null);
		// With center 50 and a text width of 40, the label offset is 50 - 20 = 30. Both commands
		// run in one execute call.
		this.element.getTemplate().getCommandManager().execute(new Command[]{this.createLabelCommand("message", text, center - width / 2), this.createSetPropertyCommand("comments", this.comments.getText().trim())});
	}
}
