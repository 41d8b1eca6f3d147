/*
 * Restores the caret or selection in a TextComponentHost after an undo or redo of a command that
 * modified its bound element or its occurrence property. The text is reloaded from the model
 * first, then the command type decides the selection. Plain execution needs no reaction.
 */
package unnamed;

import com.talvitec.model.core2.CollapsableCommand;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandListener;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.InsertTextCommand;
import com.talvitec.model.core2.MarkSelectionCommand;
import com.talvitec.model.core2.RemoveTextCommand;

import java.util.Optional;

final class UndoRedoSelectionListener implements CommandListener {
  private TextComponentHost textArea;

  UndoRedoSelectionListener(TextComponentHost textArea) {
    this.textArea = textArea;
  }

  public final void executed(CommandManager manager, Command command) {
  }

  /**
   * Undoing an insert puts the caret where the insert began, and undoing a MarkSelectionCommand
   * restores the range it recorded. For other commands the caret stays where reloadText left it.
   */
  public final void undone(CommandManager manager, Command command) {
    Element modified;
    if ((modified = command.getModifiedElement()) == textArea.element || modified == textArea.occurrenceProperty) {
      textArea.reloadText();
      if (command instanceof InsertTextCommand) {
        InsertTextCommand insert = (InsertTextCommand) command;
        textArea.select(insert.getBeginIndex(), insert.getBeginIndex());
      } else if (command instanceof MarkSelectionCommand) {
        MarkSelectionCommand mark = (MarkSelectionCommand) command;
        textArea.select(mark.getBeginIndex(), mark.getEndIndex());
        return;
      }
    }

  }

  /**
   * Redoing a removal puts the caret at its start, and a mark restores its range. For a collapsed
   * command the last part decides, so a collapsed insert followed by a remove places the caret at
   * the removal's start.
   */
  public final void redone(CommandManager manager, Command command) {
    Element modified;
    if ((modified = command.getModifiedElement()) == textArea.element || modified == textArea.occurrenceProperty) {
      textArea.reloadText();
      Command last = command;
      // For a collapsed command, the selection follows its last part.
      if (command instanceof CollapsableCommand) {
        Optional lastPart;
        if ((lastPart = ((CollapsableCommand) command).getLast()).isPresent()) {
          last = (Command) lastPart.get();
        }
      }

      if (last instanceof RemoveTextCommand) {
        RemoveTextCommand remove = (RemoveTextCommand) last;
        textArea.select(remove.getBeginIndex(), remove.getBeginIndex());
      } else if (last instanceof MarkSelectionCommand) {
        MarkSelectionCommand mark = (MarkSelectionCommand) last;
        textArea.select(mark.getBeginIndex(), mark.getEndIndex());
        return;
      }
    }

  }
}
