/*
 * Searches the text properties under a scope element, keeps the list of matches and a current
 * index, and tells FindListeners about selection, results, visibility and scope changes. Editing
 * the find field reruns runSearch, which fills the matches through the shared FindSearcher and
 * updates the status label and the results tree. The navigation and replace actions drive
 * currentIndex through showMatch, and replacements run through the document's CommandManager. A
 * search only runs once a show method has made the panel active, and the replacing flag suppresses
 * searches while a replace-all command executes.
 */
package unnamed;

import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.CompoundCommand;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

@ViewAnnotation({"findTextField", "statusLabel", "nextButton", "prevButton",
                  "replaceTextField", "replaceButton", "replaceAllButton",
                  "caseSensitivityButton", "replaceLabel", "replaceButtonPanel",
                  "findResults", "resultsPane", "closeButton", "openGlobalFind"})
public class FindReplacePanel extends JPanel {
  private static ResourceBundle bundle = ResourceBundle.getBundle("locale.Editor");
  JScrollPane resultsPane;
  private JPanel replaceButtonPanel;
  JLabel replaceLabel;
  JTextField findTextField;
  JTextField replaceTextField;
  JToggleButton caseSensitivityButton;
  private JLabel statusLabel;
  JButton openGlobalFind;
  private JButton nextButton;
  private JButton prevButton;
  private JButton replaceButton;
  private JButton replaceAllButton;
  private JButton closeButton;
  JTree findResults;
  ResultsTreeModel resultsModel;

  /**
   * The element we are currently searching in.
   */
  private Element scope;

  /**
   * The document for which replace commands are generated.
   */
  private Element document;

  // Taken from the document given to setSearchTarget, and null when that document is null.
  CommandManager commandManager;
  // Index into matches of the current match; every search resets it to 0.
  int currentIndex = 0;
  // Occurrence objects from the last search. runSearch replaces the whole list rather than editing
  // it.
  ArrayList matches = new ArrayList();

  final FindSearcher searcher = new FindSearcher();

  /**
   * True if the find panel is visible.
   */
  private boolean findActive;
  // Set by the replace-all action while its command executes, which makes runSearch return early.
  boolean replacing;

  final KeyDispatcher keyBindings = new KeyDispatcher();

  Runnable globalFindHandler;

  // Actions.
  public Action openGlobalFindAction = new OpenGlobalFindAction(this);
  public AbstractAction nextMatchAction = new NextMatchAction(this);
  public AbstractAction prevMatchAction = new PrevMatchAction(this);
  public AbstractAction replaceAction = new ReplaceAction(this);
  public AbstractAction replaceAllAction = new ReplaceAllAction(this);
  public AbstractAction closeAction = new CloseFindAction(this);

  // Listeners.
  private final DocumentListener documentListener = new FindDocumentListener(this);
  private final FocusListener focusListener = new FindPanelFocusListener(this);
  // When false, tree selections made during runSearch are scrolled into view but not forwarded to
  // the results-selection listeners.
  private boolean notifyTreeSelection = true;

  // Groups the occurrences by property, then rebuilds each value in one pass, copying the text
  // between matches and inserting newContent at each match. The cursor copy needs the matches
  // within a property to be in ascending, non-overlapping order. For example, "abcab" with matches
  // [0,2) and [3,5) and newContent "X" gives "XcX".
  final Command buildReplaceCommand(Iterable toReplace, String newContent) {
    Map perElement = new HashMap();
    for (Object match : toReplace) {
      Occurrence o = (Occurrence)match;
      // putIfAbsent keeps the first list for each property, so later occurrences join it in their
      // input order.
      perElement.putIfAbsent(o.property, new ArrayList());
      List byTarget = (List) perElement.get(o.property);
      byTarget.add(o);
    }

    ArrayList replacementCommands = new ArrayList();
    perElement.forEach((_prop, _ranges) -> {
      Property prop = (Property)_prop;
      List ranges = (List)_ranges;

      String originalContent = (String)prop.getValue();
      StringBuilder newText = new StringBuilder();
      int cursor = 0;
      for (Object _match : ranges) {
        Occurrence match = (Occurrence)_match;
        newText.append(originalContent, cursor, match.start);
        newText.append(newContent);
        cursor = match.end;
      }
      newText.append(originalContent, cursor, originalContent.length());
      replacementCommands.add(new PropertyEditCommand(document, prop.getParent(), prop.getName(), newText.toString()));
    });


    // All the property edits go into one CompoundCommand, so a single execute applies them.
    // Because a HashMap is used, the properties are visited in no fixed order.
    return new CompoundCommand((Command[]) replacementCommands.toArray(new Command[0]));
  }

  public FindReplacePanel() {
    SwixmlEngine swixmlEngine = new SwixmlEngine(this);
    // Builds the child components into this panel. The code below dereferences those component
    // fields, so this must run first.
    swixmlEngine.insertSwixml("xml/FindDialog.xml", this);

    keyBindings.register("UP", prevMatchAction, "");
    keyBindings.register("DOWN", nextMatchAction, "");

    findTextField.addFocusListener(focusListener);
    replaceTextField.addFocusListener(focusListener);

    findTextField.registerKeyboardAction(nextMatchAction, KeyStroke.getKeyStroke("ENTER"),
                                         JComponent.WHEN_FOCUSED);
    findTextField.registerKeyboardAction(prevMatchAction, KeyStroke.getKeyStroke("shift ENTER"),
                                         WHEN_FOCUSED);

    replaceTextField.registerKeyboardAction(replaceAction, KeyStroke.getKeyStroke("ENTER"),
                                            JComponent.WHEN_FOCUSED);

    // Every edit of the find text reruns the search.
    findTextField.getDocument().addDocumentListener(documentListener);

    caseSensitivityButton.addItemListener(evt -> {
      boolean checked = evt.getStateChange() == ItemEvent.SELECTED;
      searcher.caseSensitive = checked;
      runSearch();
    });
    // Seeds the searcher from the button's initial state, because the item listener only fires on
    // later changes.
    searcher.caseSensitive = caseSensitivityButton.isSelected();

    findResults.addTreeSelectionListener(this::onTreeSelection);

    // Starts in find-only mode. The status shows the no-results text because matches is still
    // empty.
    setReplaceRowVisible(false);
    setFocusCycleRoot(true);
    updateStatus();
  }

  // Requires a non-empty match list and a valid index, since currentMatch() is dereferenced at
  // once. Moves the selected flag from the old match to the new one, refreshes the tree and
  // status, and then tells the listeners which occurrence is selected.
  public final void showMatch(int i) {
    currentMatch().selected = false;

    // The new match lies in another property, so refresh the old property's highlights.
    if (currentMatch().property != ((Occurrence) matches.get(i)).property) {
      // Re-publishes the old property's occurrences so that it repaints without the selection
      // before currentIndex moves on.
      syncOccurrences();
    }

    currentIndex = i;
    updateStatus();
    if (resultsPane.isVisible()) {
      revealMatch(currentMatch());
    }
    currentMatch().selected = true;

    syncOccurrences();
    fireFindEvent((Consumer<FindListener>) l -> l.selectOccurrence(currentMatch()));
  }

  /**
   * Re-sets the occurrence list of the current match's property so that its listeners are notified.
   */
  private void syncOccurrences() {
    // Setting the same list back fires the property's listeners, such as OccurrencesListener, so
    // the views redraw their highlights.
    List occurrences = (List)currentMatch().property.getPropertyValue("#findOccurrences");
    currentMatch().property.setProperty("#findOccurrences", occurrences);
  }
  // Returns null when there are no matches. Callers that dereference the result rely on matches
  // being non-empty.
  final Occurrence currentMatch() {
    if (matches.isEmpty()) {
      return null;
    }
    return (Occurrence) matches.get(currentIndex);
  }

  public final void selectMatch(Occurrence match) {
    // Ignores null, the match that is already current, and occurrences that are not in the current
    // list.
    if (match == null || match == currentMatch()) {
      return;
    }
    int idx;
    if ((idx = matches.indexOf(match)) != -1) {
      showMatch(idx);
    }
  }

  private void updateStatus() {
    if (matches.isEmpty()) {
      statusLabel.setText(bundle.getString("fd_no_results"));
      setNavButtonsEnabled(false);
      return;
    }
    // Shows the one-based position over the total, so index 1 of 5 matches reads "2/5".
    statusLabel.setText((currentIndex + 1) + "/" + matches.size());
    setNavButtonsEnabled(true);
  }

  public final void runSearch() {
    if (!findActive || replacing) {
      return;
    }
    // The field shows a newline as a backslash followed by n. These pairs are turned back into
    // real newlines, mirroring how showFindWith escapes the prefill.
    String query = findTextField.getText().replace("\\n", "\n");
    currentIndex = 0;
    FindSearcher finder = searcher;
    Element searchScope = scope;
    // Uses a fresh list for each search. The searcher appends to it, and it becomes matches below.
    finder.occurrences = new ArrayList();
    finder.searchText = finder.normalizeCase(query);

    // An empty query searches nothing and leaves no matches.
    if (!finder.searchText.isEmpty()) {
      finder.search(searchScope);
    }

    matches = finder.occurrences;
    updateStatus();
    if (resultsModel != null) {
      // Tree selections made while expanding and revealing are forwarded only if the find field
      // has focus.
      notifyTreeSelection = findTextField.hasFocus();

      // Expands the tree down to each element that has matches.
      for (Object element : resultsModel.groupByElement(matches).keySet()) {
        expandToEntryPoint((Element) element);
      }
      if (!matches.isEmpty()) {
        revealMatch(currentMatch());
      }
      notifyTreeSelection = true;
    }
    if (!matches.isEmpty()) {
      // Flags the first match, because currentIndex was reset to 0.
      currentMatch().selected = true;
    }
    fireFindEvent((Consumer<FindListener>) l -> l.updateResults(matches));
  }

  private void setNavButtonsEnabled(boolean enabled) {
    nextButton.setEnabled(enabled);
    prevButton.setEnabled(enabled);
    replaceButton.setEnabled(enabled);
    replaceAllButton.setEnabled(enabled);
  }

  public final void setSearchTarget(Element element, Element document) {
    Element previousScope = scope;
    scope = element;
    this.document = document;
    commandManager = document != null ? document.getCommandManager() : null;
    // This is a reference comparison, so the listeners and the search only react when a different
    // element becomes the scope.
    if (previousScope != scope) {
      fireFindEvent((Consumer<FindListener>) l -> l.setElement(element));
      if (isVisible()) {
        runSearch();
      }
    }
  }

  /**
   * Closes the search panel. It can still be reopened by the same means as before.
   */
  public final void close() {
    // Listeners are told to hide only if the panel was active, so repeated closes notify once.
    if (findActive) {
      fireFindEvent((Consumer<FindListener>) l -> {
        boolean showedResults = resultsPane.isVisible();
        l.hide();
      });
    }
    findActive = false;
    setVisible(false);
  }

  public final void showFindWith(boolean showResults, String prefill) {
    setVisible(true);
    setReplaceRowVisible(false);
    showResultsPane(showResults);

    // A non-empty prefill is shown with its newlines escaped. Setting the text changes the field's
    // document, whose listener runs the search, so runSearch is called here only for an empty
    // prefill.
    if (prefill == null || prefill.isEmpty()) {
      runSearch();
    } else {
      findTextField.setText(prefill.replace("\n", "\\n"));
      findTextField.select(0, findTextField.getText().length());
    }
    findTextField.grabFocus();
  }

  public final void showReplace(boolean showResults) {
    setVisible(true);
    setReplaceRowVisible(true);
    showResultsPane(showResults);
    // The text may have been filled in while the panel was closed.
    runSearch();
    findTextField.grabFocus();
  }

  private void showResultsPane(boolean show) {
    resultsPane.setVisible(show);
    fireFindEvent((Consumer<FindListener>) l -> l.show());
    // Marks the panel active so that runSearch stops returning early. Both show methods reach this
    // before they search.
    findActive = true;
  }

  private void setReplaceRowVisible(boolean show) {
    replaceLabel.setVisible(show);
    replaceTextField.setVisible(show);
    replaceButtonPanel.setVisible(show);
  }

  final String replacementText() {
    return replaceTextField.getText().replace("\\n", "\n");
  }

  final void showMatchWrapped(int idx) {
    if (matches.isEmpty()) {
      return;
    }
    // floorMod wraps in both directions: with 4 matches, -1 becomes 3 and 4 becomes 0.
    showMatch(Math.floorMod(idx, matches.size()));
  }

  public final void addFindListener(FindListener l) {
    listenerList.add(FindListener.class, l);
  }

  public final void removeFindListener(FindListener l) {
    listenerList.remove(FindListener.class, l);
  }

  private void revealMatch(Occurrence match) {
    findResults.setSelectionPath(resultsModel.getPath(match));
  }

  public final void setCloseButtonVisible(boolean visible) {
    closeButton.setVisible(visible);
  }

  private void fireFindEvent(Consumer broadcast) {
    Object[] listeners = listenerList.getListenerList();
    // EventListenerList stores class and listener pairs. Walking the pairs from the end notifies
    // the newest listeners first, and only FindListener entries are passed to broadcast.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == FindListener.class) {
        broadcast.accept((FindListener) listeners[i + 1]);
      }
    }
  }

  private void onTreeSelection(TreeSelectionEvent event) {
    // Scrolls even when notifications are suppressed, so revealMatch during a search still brings
    // the selection into view.
    findResults.scrollPathToVisible(event.getPath());
    if (!notifyTreeSelection) {
      return;
    }
    Object[] listeners = listenerList.getListenerList();
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == TreeSelectionListener.class) {
        ((TreeSelectionListener) listeners[i + 1]).valueChanged(event);
      }
    }
  }

  public final void addResultsSelectionListener(TreeSelectionListener l) {
    listenerList.add(TreeSelectionListener.class, l);
  }

  /**
   * Expands the results tree along the path from its root down to the given element.
   */
  private void expandToEntryPoint(Element element) {
    JTree tree = findResults;
    ResultsTreeModel model = resultsModel;
    ArrayList ancestors = new ArrayList();
    // Collects the element and its ancestors, stopping at the model root or at a parentless
    // element. For example, an element E under P under root R gives [E, P].
    for (Element current = element; current != model.getRoot() && current.getParent() != null; current = current.getParent()) {
      ancestors.add(current);
    }
    TreePath path = new TreePath(model.getRoot());
    // Walks the list in reverse so the path starts at the root: R, then P, then E.
    for (int i = ancestors.size() - 1; i >= 0; i--) {
      path = path.pathByAddingChild(ancestors.get(i));
    }
    tree.expandPath(path);
  }
}
