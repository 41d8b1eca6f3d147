/*
 * A syntax-highlighting text area bound to one named property of a model element.
 * TextSyncDocumentListener turns document edits into model commands, and property listeners reload
 * the text, error highlights and occurrence highlights from the model. compoundEditOpen and
 * mergeActive track compound edits. They are read and set by beginCompoundEdit,
 * finishCompoundEdit, the document's compound listener and the sync listener, so several document
 * changes can be merged between two MarkSelectionCommands. Ctrl+wheel and the font methods change
 * the editor font, and the zoom scale is derived from the font size relative to the UI text-field
 * size.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.CommandListener;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.MarkSelectionCommand;
import com.talvitec.model.core2.Property;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaDefaults;

public final class TextComponentHost extends JEditTextArea {
  Element element;
  String propertyName;
  /**
   * Property whose #findOccurrences list supplies the occurrence highlights; undo and redo also
   * reload the text when a command modified this property.
   */
  Property occurrenceProperty;
  /**
   * Highlights parse errors; it is filled from #errors and cleared on every document change.
   */
  final FindHighlighter errorHighlight = new FindHighlighter();
  private final FindHighlightPainter occurrenceHighlight = new FindHighlightPainter();
  EventListener textListener = new PropertyTextRefresher(this);
  final EventListener errorListener = new ErrorsPropertyListener(this);
  final EventListener occurrenceListener = new OccurrencesPropertyListener(this);
  CommandManager commandManager;
  private AbstractAction zoomInAction;
  private AbstractAction zoomOutAction;
  /**
   * True while new text commands should carry the merge flag. beginCompoundEdit sets it, the sync
   * listener keeps it only while a compound edit is open, and ending the edit clears it.
   */
  boolean mergeActive = false;
  /**
   * True between the start and end of a compound edit; it is set both by beginCompoundEdit and by
   * the document's compound listener.
   */
  boolean compoundEditOpen = false;

  private final CompoundEditListener compoundListener = new CompoundEditStateListener(this);

  /**
   * Raised while reloadText writes model text, so TextSyncDocumentListener does not turn that
   * write back into commands.
   */
  boolean settingText = false;

  /**
   * Restores the caret or selection after undo and redo of commands on the bound element or the
   * occurrence property.
   */
  final CommandListener undoListener = new UndoRedoSelectionListener(this);

  /**
   * Size of the look-and-feel text field font; a zoom scale of 1 corresponds to this size.
   */
  private double baseFontSize = UIManager.getFont("TextField.font").getSize2D();

  public TextComponentHost(TextAreaDefaults defaults, AbstractAction zoomIn, AbstractAction zoomOut) {
    super(defaults);
    // The text starts in the preferred family at the base size, so the zoom scale starts at 1.
    painter.setFont(new Font(defaults.fontFamily, Font.PLAIN, Math.round((float) baseFontSize)));
    new PopupTriggerAdapter2(this);
    // The defaults must carry a CompoundEditDocument; any other document type fails this cast.
    CompoundEditDocument compoundDocument = (CompoundEditDocument) defaults.document;
    // Editor modes 0 and 1 each install their own action map; any other mode keeps the map the
    // superclass set up.
    if (Main.mainOptions.editorMode == 0) {
      setActionMap(new ClipboardlessEditActionMap());
    } else if (Main.mainOptions.editorMode == 1) {
      setActionMap(new TextActionMap(this));
    }

    zoomInAction = zoomIn;
    zoomOutAction = zoomOut;
    // Lets the document report compound-edit begin and end into this area's flags.
    compoundDocument.listeners.add(CompoundEditListener.class, compoundListener);
    compoundDocument.addDocumentListener(new HighlightRefreshListener(this));
    compoundDocument.addDocumentListener(new TextSyncDocumentListener(this));
    painter.addCustomHighlight(errorHighlight);
    painter.addCustomHighlight(occurrenceHighlight);
    painter.setBackground(Theme2.getCurrent().gridLight);
  }

  public final Property currentProperty() {
    return element.getProperty(propertyName);
  }

  /**
   * The text area hands keys to its input handler only; the keys it leaves unconsumed go on to the
   * Swing key bindings (menu accelerators, the input and action maps), as for any other component.
   * As in Swing's text components, a character typed with Ctrl and without Alt is not inserted, so
   * Ctrl+Space starts completion without typing a blank.
   */
  @Override
  public final void processKeyEvent(KeyEvent event) {
    if (event.getID() != KeyEvent.KEY_TYPED || !event.isControlDown() || event.isAltDown()) {
      super.processKeyEvent(event);
    }
    if (!event.isConsumed()) {
      SwingUtilities.processKeyBindings(event);
    }
  }

  @Override
  protected final void processMouseWheelEvent(MouseWheelEvent event) {
    // Ctrl+wheel zooms instead of scrolling. A negative rotation zooms in, while zero or positive
    // zooms out. A null action makes that direction do nothing.
    if (event.isControlDown()) {
      if (event.getWheelRotation() < 0) {
        if (zoomInAction != null) {
          zoomInAction.actionPerformed(null);
        }
      } else if (zoomOutAction != null) {
        zoomOutAction.actionPerformed(null);
      }
    } else {
      super.processMouseWheelEvent(event);
    }
  }

  /**
   * Copies the property value into the document only when it differs, with settingText raised so
   * the sync listener ignores the write, then moves the caret to the start.
   */
  final void reloadText() {
    String text = currentProperty().getValue().toString();
    if (!text.equals(getText())) {
      settingText = true;
      setText(text);
      settingText = false;
      setCaretPosition(0);
    }
  }

  final void reloadErrors() {
    // A missing #errors value passes null, which clears the matches as HighlightRefreshListener
    // does on each edit.
    errorHighlight.setMatches((List) currentProperty().getPropertyValue("#errors"));
  }

  final void reloadOccurrences() {
    // Requires occurrenceProperty to be set before any occurrence change arrives.
    List occurrences = (List) occurrenceProperty.getPropertyValue("#findOccurrences");
    FindHighlightPainter highlight = occurrenceHighlight;
    highlight.occurrences = occurrences;
    highlight.textArea.repaint();
  }

  /**
   * Each point above the base size adds 0.25 to the scale: with a 12-point base, a 16-point font
   * gives 1 + 4 × 0.25 = 2.0.
   */
  final double currentZoomScale() {
    double fontSize = (double) painter.getFont().getSize2D();
    double difference = fontSize - this.baseFontSize;
    return 1.0 + difference * 0.25;
  }

  /**
   * Inverse of currentZoomScale, floored at 6 points. With base 12, scale 2.0 gives 12 + 1 / 0.25
   * = 16, and scale 0 gives 8. Scale -1 would give 4, so 6 is used.
   */
  final void setZoomScale(double scale) {
    double size = this.baseFontSize + (scale - 1.0) / 0.25;
    if (size < 6.0) {
      size = 6.0;
    }

    Font font;
    painter.setFont((font = painter.getFont()).deriveFont((float) size));
  }

  final void fitFontToWidth() {
    // For example, a 12-point font whose widest glyph is 10 pixels, in an 800-pixel-wide area,
    // gives ceil(12 × 800 / 10 / 80) = 12; any result below 6 becomes 6.
    Font font = painter.getFont();
    float maxAdvance = (float) painter.getFontMetrics().getMaxAdvance();
    // Size the font so that about 80 columns fit into the visible width.
    float size = (float) Math.ceil((double) (font.getSize2D() * (float) getWidth() / maxAdvance / 80.0F));
    if (size < 6.0F) {
      size = 6.0F;
    }

    painter.setFont(font.deriveFont(size));
  }

  /**
   * Grows by one point only while the result stays below 72, so from whole sizes 71 is the largest
   * reached this way.
   */
  final void increaseFont() {
    Font font;
    float size;
    if ((size = (font = painter.getFont()).getSize2D() + 1.0F) < 72.0F) {
      painter.setFont(font.deriveFont(size));
    }

  }

  /**
   * Shrinks by one point only while the result is at least 6, so 6 is the smallest reached this
   * way.
   */
  final void decreaseFont() {
    Font font;
    float size;
    if ((size = (font = painter.getFont()).getSize2D() - 1.0F) >= 6.0F) {
      painter.setFont(font.deriveFont(size));
    }

  }

  /**
   * Removes and then inserts inside one compound edit, so both document changes are synced with
   * the merge flag. The finally block ends the document's compound edit even when remove or insert
   * fails.
   */
  public final void replaceRange(int offset, int length, String text) {
    try {
      beginCompoundEdit();
      document.remove(offset, length);
      document.insertString(offset, text, null);
    } catch (BadLocationException e) {
      throw new RuntimeException(e);
    } finally {
      document.endCompoundEdit();
    }

  }

  /**
   * Throws when a compound edit is open or merging is still active. Otherwise it records the
   * current selection with a MarkSelectionCommand (flag false) through execute, then raises both
   * flags so the following text commands are built merged. Requires element and commandManager to
   * be set.
   */
  public final void beginCompoundEdit() {
    if (!mergeActive && !compoundEditOpen) {
      Property property = element.getProperty(propertyName);
      int selectionLength = selectionEnd - selectionStart;
      commandManager.execute(new MarkSelectionCommand(property, selectionStart, selectionLength, false));
      compoundEditOpen = true;
      mergeActive = true;
    } else {
      throw new IllegalStateException("Compound edit is already in progress");
    }
  }

  /**
   * Closes a compound edit by merging a MarkSelectionCommand (flag true) for the current
   * selection, then lowers both flags; it does not check that an edit was open.
   */
  public final void finishCompoundEdit() {
    Property property = element.getProperty(propertyName);
    int selectionLength = selectionEnd - selectionStart;
    commandManager.mergeExecute(new MarkSelectionCommand(property, selectionStart, selectionLength, true));
    compoundEditOpen = false;
    mergeActive = false;
  }
}
