/*
 * A text field bound to one named property of a model element. It shows the property's value,
 * writes edits back through the element's command manager, switches to an error background when
 * the property carries parse errors, and highlights occurrence ranges. bind detaches the listeners
 * from the old element, attaches them to the new one, and loads the text, errors and occurrences.
 * After that, ErrorPropertyListener and OccurrencesListener keep the field in step.
 * setTextSilently raises settingText while model text is written in.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

public class DomTextFieldTag extends JTextField {
  Element element;
  String propertyName;
  final JPopupMenu errorMenu;
  private final JMenuItem showErrorsItem;
  /**
   * Parse errors for the bound property, read as ErrorSpan items when shown; null and an empty
   * list both mean no error state.
   */
  List errors = null;
  private static final Color errorBackground = new Color(255, 160, 160);
  private final Color defaultBackground;
  /**
   * True only while setTextSilently is writing text into the field.
   */
  boolean settingText = false;
  /**
   * While this is true, ErrorPropertyListener does not copy a changed property value into the
   * field.
   */
  boolean updatingFromModel = false;
  private EventListener propertyListener = new ErrorPropertyListener(this);
  /**
   * Tags returned by the highlighter for the current highlights, kept so highlightErrors can
   * remove exactly these before adding new ones.
   */
  private ArrayList highlights = new ArrayList();
  private AbstractEventListener occurrenceListener = new OccurrencesListener(this);
  private final RangeHighlightPainter errorPainter;
  private final RangeHighlightPainter occurrencePainter;


  final void setTextSilently(String text) {
    settingText = true;
    setText(text);
    settingText = false;
  }

  /**
   * Replaces all highlights. The old tags are removed first so ranges do not pile up. Each
   * Occurrence then gets the occurrence painter if selected, otherwise the error painter. A null
   * list only clears.
   */
  final void highlightErrors(List occurrences) {
    Iterator iterator;
    for (iterator = highlights.iterator(); iterator.hasNext(); ) {
      Object highlight = iterator.next();
      getHighlighter().removeHighlight(highlight);
    }

    highlights.clear();
    if (occurrences != null) {
      iterator = occurrences.iterator();

      while (iterator.hasNext()) {
        Occurrence occurrence;
        RangeHighlightPainter rangePainter = (occurrence = (Occurrence) iterator.next()).selected ? occurrencePainter
                : errorPainter;
        highlights.add(addHighlightFor(occurrence, rangePainter));
      }

    }
  }

  /**
   * A range outside the document raises BadLocationException, which is rethrown unchecked.
   */
  private Object addHighlightFor(TextRange range, Highlighter.HighlightPainter rangePainter) {
    try {
      return getHighlighter().addHighlight(range.getStart(), range.getEnd(),
              rangePainter);
    } catch (BadLocationException e) {
      throw new RuntimeException(e);
    }
  }

  public final Property currentProperty() {
    return element.getProperty(propertyName);
  }

  /**
   * The background and the Show error(s) item both follow whether errors is non-empty, so null and
   * empty give the same default look.
   */
  final void updateErrorState() {
    if (errors != null && !errors.isEmpty()) {
      setBackground(errorBackground);
      showErrorsItem.setEnabled(true);
    } else {
      setBackground(defaultBackground);
      showErrorsItem.setEnabled(false);
    }

  }

  public DomTextFieldTag() {
    errorPainter = new RangeHighlightPainter(Theme2.getCurrent().hover);
    occurrencePainter = new RangeHighlightPainter(Theme2.getCurrent().edge);

    // Captured before any error state is applied, so updateErrorState can restore the original
    // background.
    defaultBackground = getBackground();
    errorMenu = new JPopupMenu();
    showErrorsItem = new JMenuItem("Show error(s)");
    showErrorsItem.addActionListener((event) -> {
      if (errors != null && !errors.isEmpty()) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = errors.iterator();

        while (iterator.hasNext()) {
          ErrorSpan error;
          // Each error prints as start+1, end and detail; a span with start 0 and end 4 shows as
          // "1-4: detail".
          builder.append((error = (ErrorSpan) iterator.next()).start + 1).append("-")
                  .append(error.end).append(": ").append(error.detail)
                  .append("\n");
        }

        Main.errorDialog.showDialog("Parse errors:", builder.toString());
      }
    });
    errorMenu.add(showErrorsItem);
    addMouseListener(new PopupTriggerAdapter(this));
    getDocument().addDocumentListener(new DocumentEditListener(this));
  }

  public final void bind(Element newElement, String name) {
    // Commits pending text to the old binding first, so the edit is written to the element it was
    // typed for rather than lost.
    commitText();
    if (element != null) {
      currentProperty().removeListener(propertyListener);
      element.getProperty(name).getPrototype().getProperty("#findOccurrences").removeListener(occurrenceListener);
    }

    element = newElement;
    propertyName = name;
    if (element != null) {
      // A property that is not local gets an empty local value here, so the listeners and edits
      // below act on this element's own property.
      if (!element.isPropertyLocal(propertyName)) {
        element.setProperty(propertyName, "");
      }

      element.getProperty(name).getPrototype().getProperty("#findOccurrences").addListener(occurrenceListener);
      currentProperty().addListener(propertyListener);
      // Loads the value through setTextSilently, so settingText is raised during the load.
      setTextSilently(element.getPropertyValue(propertyName).toString());
      errors = (List) currentProperty().getPropertyValue("#errors");
      highlightErrors((List) element.getProperty(name).getPropertyValue("#findOccurrences"));
    } else {
      errors = null;
    }

    updateErrorState();
  }

  /**
   * Writes the field text with mergeExecute only when it differs from the stored value, so an
   * unchanged field adds no command; with no element bound it does nothing.
   */
  public final void commitText() {
    if (element != null) {
      String text;
      if (!(text = getText()).equals(element.getPropertyValue(propertyName))) {
        element.getCommandManager().mergeExecute(new SetPropertyCommand(element, propertyName, text));
      }

    }
  }
}
