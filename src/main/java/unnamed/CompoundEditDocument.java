/*
 * A syntax document that lets callers mark a group of edits as one unit by announcing begin and
 * end to each registered CompoundEditListener; pairing the two calls is left to the caller.
 */
package unnamed;

import java.util.function.Consumer;

import javax.swing.event.EventListenerList;

import org.syntax.jedit.SyntaxDocument;

public final class CompoundEditDocument extends SyntaxDocument {

  public final void beginCompoundEdit() {
    notifyListeners(COMPOUND_BEGIN);
  }

  public final void endCompoundEdit() {
    notifyListeners(COMPOUND_END);
  }

  private static final Consumer<CompoundEditListener> COMPOUND_BEGIN = CompoundEditListener::beginCompound;
  private static final Consumer<CompoundEditListener> COMPOUND_END = CompoundEditListener::endCompound;

  private void notifyListeners(Consumer accept) {
    // EventListenerList keeps alternating class and listener entries, so stepping back two at a
    // time from the end visits the newest listeners first and skips listeners registered under
    // other types.
    Object listeners[] = this.listeners.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2)
      if (listeners[i] == CompoundEditListener.class)
        accept.accept((CompoundEditListener) listeners[i + 1]);
  }

  public final EventListenerList listeners = new EventListenerList();

}
