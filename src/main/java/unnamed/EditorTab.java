/*
 * Builds the editor tab, where a navigation tree and a shared selection holder decide what the
 * main panel shows: the template canvas, the chart canvas or a text editor bound to one property.
 * Two repositories feed the tab. Document changes rebind both canvases and then reselect the first
 * element. Problem lists become per-element "#errors" spans and rows in a problem table, and the
 * split divider is moved to fit that table. The constructor registers its listeners before
 * insertSwixml sets the named components, so those listeners reach the components only when events
 * fire later; find panels, zoom commands and tool actions all delegate to the view picked by the
 * static templateMode.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.language.LanguageServer;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.ClearProperty;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;
import com.talvitec.model.io2.Problem;
import com.talvitec.plugin.Repository;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionListener;

/**
 * The editor tab: a navigation tree, the template or property editor,
 * a problem table and the find panels.
 */
@ViewAnnotation(value = {
    "navTree", "treePane", "mainSplit", "mainPanel", "namePanel",
    "processField", "parameterField", "typeLabel", "typeField", "modeLabel", "modeField",
    "problemTable", "statusbarTalvitecVersion", "statusbarMessage", "statusbarLineNumber",
    "globalFindDialog", "localFindDialog", "findSplit"})
public final class EditorTab extends SystemTab {

  // Loaded once per class and shared by every tab; supplies the title, tooltip and navigation tree
  // caption.
  static ResourceBundle bundle = ResourceBundle.getBundle("locale.Editor");

  // Darkened once under a dark theme and twice otherwise.
  static final Color greenColor =
      ThemeManager.isDark() ? Color.GREEN.darker() : Color.GREEN.darker().darker();

  static final Color textForeground =
      UIManager.getColor("TextArea.foreground");

  static final Color textSelectionForeground =
      UIManager.getColor("TextArea.selectionForeground");

  ViewOptions editorOptions = Main.editorOptions;

  // Source of the current Document; getDocument casts its value, and its change events rebind both
  // canvases.
  private final SimpleRepository documentHolder;

  // Its change events carry the new problems as an ArrayList<Problem> in getNewValue.
  private final SimpleRepository problemsHolder;

  /** Holds the currently selected element. */
  public final LscProcessHolder selectionModel = new LscProcessHolder();

  final SystemInspector editorActions;

  final TemplateEditorPanel templateView;

  final LscCanvas declarationView;

  /** The mode switch between TA and LSC. */
  public static boolean templateMode = true;

  JSplitPane findSplit;

  // Cleared by hideFindSplit after it detaches the global panel; hideFindSplit does nothing while
  // it is false.
  boolean globalFindShown = false;

  FindReplacePanel globalFindDialog;

  FindReplacePanel localFindDialog;

  private TextFindSelectionListener localFindController;

  FindDialog findWindow;

  // Bound on each Property selection to the property's parent element and name, not to the
  // Property object itself.
  final TextComponentHost propertyEditor;

  // True while propertyEditor occupies the main panel; zoom, zoomToFit, reset, refresh and runFind
  // branch on it.
  boolean propertyMode = false;

  private final ProblemTableModel problemModel = new ProblemTableModel();

  public DomTextFieldTag processField;

  public DomTextFieldTag parameterField;

  private JLabel modeLabel;

  private JLabel typeLabel;

  public DomComboBoxTag modeField;

  public DomComboBoxTag typeField;

  private JPanel mainPanel;

  private JPanel namePanel;

  private JSplitPane mainSplit;

  private JTable problemTable;

  private JLabel statusbarLineNumber;

  private JLabel statusbarMessage;

  private JLabel statusbarTalvitecVersion;

  private JScrollPane treePane;

  final SystemInspectorTree navTreeView;

  private DockPanel navTree;

  // Passed to the document's acceptSafe at the start of every problem update, before fresh
  // "#errors" lists are set.
  private static final ClearProperty errorsProperty = new ClearProperty("#errors");

  /**
   * Returns the command manager of the current element.
   * @return the command manager, or null if nothing is selected
   */
  @Override
  public final CommandManager getCommandManager2() {
    if (selectionModel.current == null) {
      return null;
    }

    // The cast assumes the selection holder only ever holds Elements, as the selection listener
    // also does.
    return ((Element) selectionModel.current).getCommandManager();
  }

  /**
   * Gets the active view, either Template Automata or Live Sequence Charts,
   * depending on which input mode is currently active.
   */
  public final EditorPanel getActiveView() { return templateMode ? templateView : declarationView; }

  // region: xml actions
  public AbstractAction selectToolAction = new SelectToolAction(this);

  public AbstractAction gridOnAction = new ShowGridAction(this);

  public AbstractAction snapAction = new SnapToGridAction(this);

  // coarserAction and tighterAction are the zoom-in and zoom-out actions that
  // setFindActionsEnabled and the selection listener switch on and off.
  public AbstractAction coarserAction = new ZoomInAction3(this);

  public AbstractAction tighterAction = new ZoomOutAction3(this);

  public AbstractAction zoomResetAction = new ZoomResetAction(this);

  public AbstractAction zoomSelectionAction = new ZoomSelectionAction(this);

  public AbstractAction transitionToolAction = new SelectTransitionToolAction(this);

  public AbstractAction locationToolAction = new SelectLocationAction(this);

  public AbstractAction branchingPointToolAction = new BranchingPointToolAction(this);

  public AbstractAction nailToolAction = new SelectNailToolAction(this);

  public AbstractAction instanceLineToolAction = new SelectInstanceToolAction(this);

  public AbstractAction prechartToolAction = new SelectPrechartToolAction(this);

  public AbstractAction messageToolAction = new SelectMessageToolAction(this);

  public AbstractAction conditionToolAction = new SelectConditionToolAction(this);

  public AbstractAction updateToolAction = new SelectUpdateToolAction(this);

  public AbstractAction snapifyAction = new SnapifyAction(this);

  public AbstractAction exportTemplateAction = new ExportTemplateAction(this);
  // endregion

  ResultsTreeModel findResultsModel;

  // Removed from the global panel by hideGlobalFind and added back by showGlobalFindDocked.
  private final FindListener globalFindListener = new FindPaneVisibilityListener(this);

  private final TreeSelectionListener treeSelectionHandler =
      new ElementTreeSelectionListener(this);

  // Attached to the current Document, to the selected element and, for TA templates, to the
  // prototype properties in listenedPropertyPaths; these attachments are undone when the document
  // or selection changes.
  private final EventListener elementListener = new FindRefreshListener(this);

  // Properties that, when changed, should update the view.
  private static final String[] listenedPropertyPaths =
      {"#location/name", "#location/invariant", "#location/exponentialrate",
      "#location/comments", "#location/testcodeEnter", "#location/testcodeExit",
      "#edge/select", "#edge/guard", "#edge/synchronisation", "#edge/assignment",
      "#edge/probability", "#edge/comments", "#edge/testcode"};

  /**
   * Constructs a EditorTab.
   */
  public EditorTab(RepositoryRegistry registry, final SystemInspector editorActions) {
    // The zoom actions created next are shared by the template canvas and the property editor.
    this.editorActions = editorActions;

    ZoomInAction2 zoomIn = new ZoomInAction2(this);
    ZoomOutAction2 zoomOut = new ZoomOutAction2(this);
    templateView = new TemplateEditorPanel(zoomIn, zoomOut);
    declarationView = new LscCanvas();

    documentHolder = registry.getEditorDocument();
    // In-place UPDATED events are skipped; any other change moves elementListener from the old
    // Document to the new one and rebinds both canvases.
    documentHolder.addListener(e -> {
      // Plain updates of the same document are ignored.
      if (Repository.ChangeType.UPDATED.name().equals(e.getPropertyName())) {
        return;
      }

      // The global find reruns on edits of the document's own texts too.
      if (e.getOldValue() instanceof Document) ((Document) e.getOldValue()).removeListener(elementListener);
      if (e.getNewValue() instanceof Document) ((Document) e.getNewValue()).addListener(elementListener);

      var that = this;

      templateView.setDocument(that.getDocument());
      that.declarationView.setDocument(that.getDocument());
      // Deferred to a later event-queue turn, so the selection change and the view swap it
      // triggers run after both canvases hold the new document; the divider goes to its far end.
      EventQueue.invokeLater(() -> {
        that.selectionModel.setCurrent(that.getDocument().getFirst());
        that.mainSplit.setDividerLocation(1.0d);
      });
    });

    problemsHolder = registry.getEditorProblems();

    problemsHolder.addListener(e -> {
      // Runs on the event queue because it resizes the main split and resets the problem table
      // model.
      EventQueue.invokeLater(() -> {
        var problems = (ArrayList<Problem>) e.getNewValue();
        var that = this;
        var pl = problems.size();
        var doc = that.getDocument();
        // Runs before any span is grouped, so the setProperty calls below start from this
        // ClearProperty pass.
        doc.acceptSafe(errorsProperty);

        // Spans are grouped by the element each XPath resolves to; a problem whose XPath resolves
        // to nothing gets no span but still reaches the table.
        var xpaths = new HashMap<Element, List<ErrorSpan>>();
        for (Problem p : problems) {
          var element = doc.resolveXPath(p.getXPath());
          if (element == null) {
            continue;
          }

          ErrorSpan span;
          // For a text property, the 1-based line/column range is turned into character offsets of
          // its value by findLineEnd; any other element gets a 0..0 span that only carries the
          // message.
          if (element instanceof Property) {
            var text = (String) ((Property)element).getValue();

            var start = findLineEnd(text, p.getFirstLine(),
                p.getFirstColumn());
            var end = findLineEnd(text, p.getLastLine(),
                p.getLastColumn());
            span = new ErrorSpan(start, end, p.getMessage());
          } else {
            span = new ErrorSpan(0, 0, p.getMessage());
          }
          var errors = xpaths.get(element);
          if (errors == null) {
            errors = new ArrayList<>();
            xpaths.put(element, errors);
          }
          errors.add(span);
        }
        // One setProperty call per element, with all of that element's spans in one list.
        xpaths.entrySet().forEach(entry ->
            entry.getKey().setProperty("#errors", entry.getValue())
        );

        that.problemModel.setProblems(problems, that.getDocument());
        // With no problems, the divider is left where it is.
        if (pl > 0) {
          // Example: split height 600, divider 5 and header 20 give 600-5-3-20 = 572; with 10
          // problems and row height 16, min(10,7)=7 rows put the divider at 572-112 = 460.
          var available =
              that.mainSplit.getHeight() -
              that.mainSplit.getDividerSize() -
              // Add a little offset
              3 -
              // Subtract the height of the table header
              (int) that.problemTable.getTableHeader().getPreferredSize().getHeight();

          // Show at most seven problem rows.
          var visibleRows = Math.min(pl, 7);
          that.mainSplit.setDividerLocation(available - visibleRows * that.problemTable.getRowHeight());
        }
      });
    });

    // Central selection handler: it detaches from the old element, then picks one of three layouts
    // (template, single property, anything else) and re-registers listeners and find targets for
    // the new element.
    selectionModel.addChangeListener(event -> {
      var oldElement = (Element) event.getOldValue();
      var newElement = (Element) event.getNewValue();
      var that = this;

      {
        // Detaches exactly what registerElementListeners attached, including the listened
        // prototype properties of a TA template.
        Element elem = oldElement;
        EditorTab tab = that;
        if (elem != null) {
          elem.removeListener(tab.elementListener);
          if (elem instanceof Template) {
            Element prototype = elem.getPrototype();
            for (String path : EditorTab.listenedPropertyPaths) {
              prototype.getPropertyFromPath(path)
                  .removeListener(tab.elementListener);
            }
          }
        }
      }

      // Every non-null selection gets a command manager before updateCommandManager runs and
      // before the property editor binds to it.
      if (newElement != null && newElement.getCommandManager() == null) {
        newElement.setCommandManager(new CommandManager());
      }
      that.editorActions.updateCommandManager();

      // Template branch: sets the static templateMode, which getActiveView reads, so the canvas
      // added to the main panel matches the template kind.
      if (newElement instanceof AbstractTemplate) {
        var isTemplate = newElement instanceof Template;
        that.editorActions.setLscMode(isTemplate);
        {
          EditorTab tab = that;
          // Static, so this choice is shared by every EditorTab instance.
          templateMode = isTemplate;
          that.statusbarLineNumber.setText("");
          tab.mainSplit.setVisible(true);
          // Container.remove does nothing for a component that is not a child, so these removals
          // hold whatever layout was showing before.
          tab.mainPanel.remove(tab.propertyEditor);
          tab.mainPanel.add(tab.getActiveView());
          // Remove the view that is not active.
          tab.mainPanel.remove(templateMode ? tab.declarationView : tab.templateView);
          tab.propertyMode = false;
        }
        {
          EditorTab tab = that;
          Element elem = newElement;
          tab.showNameControls((AbstractTemplate) elem);
          tab.setFindActionsEnabled(true);
          // Disable zoom when zoomed out completely.
          if (tab.templateView.getCanvas().gridSpacing <= CommonConstants.GRIDMIN) {
            tab.tighterAction.setEnabled(false);
          }
          if (elem instanceof Template) {
            // Selecting any TA template other than the document's last one disables the
            // LSC-template action; the last one leaves it unchanged.
            if (elem.getDocument().getLastTATemplate() != elem) {
              tab.editorActions.setLscTemplateEnabled(false);
            }
            tab.setTemplateControlsVisible(false);
          } else {
            tab.showTemplateControls((AbstractTemplate) elem);
          }
          // updateViews runs on a later event-queue turn, after the panels have been swapped.
          EventQueue.invokeLater(() ->
              tab.updateViews((AbstractTemplate) newElement)
          );
        }
      } else if (newElement instanceof Property) {
        // Property branch: if a language server is initialized, it is told the property's XPath,
        // and failures go to Main.errorDialog.handleException.
        LanguageServer.initializedInstance().ifPresent(server ->
          server.setCurrentNode(newElement.getXPath())
              .swingExceptionally(Main.errorDialog::handleException));
        that.editorActions.setDocumentLoaded(true);
        EditorTab tab = that;
        that.mainSplit.setVisible(true);
        // Both canvases leave the main panel and the property editor takes it; updateViews(null)
        // then clears their templates.
        tab.mainPanel.remove(tab.templateView);
        tab.mainPanel.remove(tab.declarationView);
        tab.mainPanel.add(tab.propertyEditor);
        tab.propertyMode = true;
        tab.updateViews(null);
        tab.setFindActionsEnabled(false);
        // Re-enabled after setFindActionsEnabled(false) switched zoom off, since zoom and
        // zoomToFit act on the editor font in property mode.
        tab.setCanZoom(true);
        tab.setCanZoomToFit(true);
        Property prop = (Property) newElement;
        Element parent = prop.getParent();
        {
          // Bind the property editor to the selected property.
          TextComponentHost editor = that.propertyEditor;
          String name = prop.getName();
          CommandManager commandManager = newElement.getCommandManager();
          // Detaching must use the old commandManager, element and propertyName, before they are
          // overwritten; otherwise the listeners would stay on the previous property.
          if (editor.commandManager != null) {
            editor.commandManager.removeCommandListener(editor.undoListener);
          }
          if (editor.element != null) {
            Element prototype = editor.element.getPrototype();
            prototype.getProperty(editor.propertyName).removeListener(editor.textListener);
            prototype.getProperty(editor.propertyName).getProperty("#errors")
                .removeListener(editor.errorListener);
            prototype.getProperty(editor.propertyName).getProperty("#findOccurrences")
                .removeListener(editor.occurrenceListener);
          }
          // Listeners go on the prototype's copy of the property and on its "#errors" and
          // "#findOccurrences" children.
          editor.element = parent;
          editor.propertyName = name;
          editor.occurrenceProperty = editor.currentProperty();
          editor.commandManager = commandManager;
          editor.mergeActive = false;
          if (editor.element != null) {
            Element prototype = editor.element.getPrototype();
            prototype.getProperty(editor.propertyName).addListener(editor.textListener);
            prototype.getProperty(editor.propertyName).getProperty("#errors")
                .addListener(editor.errorListener);
            prototype.getProperty(editor.propertyName).getProperty("#findOccurrences")
                .addListener(editor.occurrenceListener);
            // Text, error spans and occurrences are reloaded only after the new listeners are in
            // place, so no change is missed in between.
            editor.reloadText();
            editor.reloadErrors();
            editor.reloadOccurrences();
          }
          if (editor.commandManager != null) {
            editor.commandManager.addCommandListener(editor.undoListener);
          }
        }
        // Reapplies the editor's own current scale after the rebind.
        tab.propertyEditor.setZoomScale(that.propertyEditor.currentZoomScale());
        // Inside a template the name controls show. A TA template enables the LSC-template action
        // only when it is the document's last TA template. A chart template always enables it and
        // also shows its type and mode controls.
        if (parent instanceof AbstractTemplate) {
          AbstractTemplate template = (AbstractTemplate) parent;
          tab.showNameControls(template);
          if (parent instanceof Template) {
            if (newElement.getDocument().getLastTATemplate() == parent) {
              tab.editorActions.setLscTemplateEnabled(true);
            }
            tab.setTemplateControlsVisible(false);
          } else {
            tab.editorActions.setLscTemplateEnabled(true);
            tab.showTemplateControls(template);
          }
        } else {
          // Top-level properties hide the name panel. The LSC-template action is enabled for the
          // node whose tree caption equals the localized declarations label, when getTemplates()
          // returns null.
          String str = (String) newElement.getPrototype().getPropertyValue("#tree.caption");
          if (str.equals(ResourceBundle.getBundle("locale.SystemInspector").getString(
              "si_tree_declarations")) && newElement.getDocument().getTemplates() == null) {
            that.editorActions.setLscTemplateEnabled(true);
          }
          that.namePanel.setVisible(false);
        }
      } else {
        // A null selection returns here, so the template actions, element listeners, find targets
        // and repaint below are skipped.
        if (newElement == null) {
          return;
        }

        // Any other element disables the document actions, hides the main split and clears both
        // canvases.
        EditorTab tab = that;
        that.editorActions.setDocumentLoaded(false);
        tab.mainSplit.setVisible(false);
        tab.updateViews(null);
        tab.setFindActionsEnabled(false);
      }

      that.editorActions.updateTemplateActions();

      that.registerElementListeners(newElement);

      that.globalFindDialog.setSearchTarget(that.getDocument(), newElement);

      that.localFindDialog.setSearchTarget(newElement, newElement);

      that.revalidate();
      that.repaint();
    });

    // Created after the selection listener is registered; that listener reads propertyEditor only
    // when a selection change fires.
    propertyEditor = new TextComponentHost(ThemeManager.getTextAreaDefaults(),
        zoomIn, zoomOut);
    propertyEditor.setTokenMarker(new SyntaxTokenMarker());
    // Queued rather than run now: parameterField, used inside, is only assigned by insertSwixml
    // further down.
    SwingUtilities.invokeLater(() -> {
      // Completion, resize listeners and the debounced updater are wired only if a language server
      // is initialized when this task runs.
      if (LanguageServer.initializedInstance().isPresent()) {
        final var completer =
            new AutoCompleter(editorActions, this.propertyEditor);

        propertyEditor.getDocument().addDocumentListener(completer);
        propertyEditor.getActionMap().put(
            "autocomplete", completer.autocompleteAction);
        // The editor's key maps to the literal name "autocomplete", the parameter field's key to
        // the action's own NAME; both lead to their completer's action.
        propertyEditor.getInputMap().put(AutoCompleter.AUTOCOMPLETE_START_KEY, "autocomplete");
        propertyEditor.addCaretListener(completer);
        propertyEditor.addFocusListener(editorActions.resizeListener);
        propertyEditor.addMouseListener(editorActions.resizeListener);
        propertyEditor.getDocument().addDocumentListener(
            new DebouncedDocumentUpdater(this, editorActions));

        final var parameterCompleter =
            new AutoCompleter(editorActions, parameterField);

        parameterField.getDocument().addDocumentListener(parameterCompleter);
        parameterField.getInputMap().put(AutoCompleter.AUTOCOMPLETE_START_KEY,
            parameterCompleter.autocompleteAction.getValue(Action.NAME));
        parameterField.getActionMap().put(
            parameterCompleter.autocompleteAction.getValue(Action.NAME),
            parameterCompleter.autocompleteAction);
        parameterField.addCaretListener(parameterCompleter);

        parameterField.addFocusListener(editorActions.resizeListener);
        parameterField.addMouseListener(editorActions.resizeListener);
      }
    });
    // Shows a 1-based line:column, e.g. caret offset 14 on line index 2, which starts at offset
    // 10, gives "3:5".
    propertyEditor.addCaretListener(
        e -> statusbarLineNumber.setText((propertyEditor.getCaretLine() + 1) + ":" + (propertyEditor
            .getCaretPosition() - propertyEditor.getLineStartOffset(propertyEditor.getCaretLine())
            + 1))
    );

    // Queued because the version label is assigned by insertSwixml below.
    EventQueue.invokeLater(() ->
      statusbarTalvitecVersion.setText(Main.getShortVersion())
    );

    // The lines after this use modeField, typeField, navTree, treePane, problemTable, findSplit
    // and the other names listed in @ViewAnnotation, which nothing else here assigns.
    new SwixmlEngine(this).insertSwixml("xml/PTEditorTrimmer.xml", this);

    // Field initializers run before the constructor body, so escapeAction is already set here even
    // though it is declared at the end of the class.
    registerKeyboardAction(escapeAction,
        KeyStroke.getKeyStroke("ESCAPE"), WHEN_IN_FOCUSED_WINDOW);

    // The same action also serves as the template canvas's edit listener.
    templateView.editListener = escapeAction;

    modeField.addItem("Invariant");
    modeField.addItem("Iteratif");
    modeField.addItem("Initial");

    typeField.addItem("Universal");
    typeField.addItem("Existential");

    navTree.setCaption(bundle.getString("ptet_navigationTree"));
    // The tree shares documentHolder and selectionModel with this tab.
    navTreeView = new SystemInspectorTree(editorActions, documentHolder, selectionModel);
    treePane.setViewportView(navTreeView);
    problemTable.setModel(problemModel);
    problemTable.setRowSelectionAllowed(true);
    problemTable.setColumnSelectionAllowed(false);
    problemTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // getSelectedRow is -1 when the selection is cleared, so that case is skipped; otherwise the
    // row's element goes through selectElement, which climbs to the nearest tree node.
    problemTable.getSelectionModel().addListSelectionListener(event -> {
      if (problemTable.getSelectedRow() >= 0) {
        int selectedRow = problemTable.getSelectedRow();
        ProblemTableModel model = problemModel;
        selectElement((selectedRow >= 0 && selectedRow < model.rows.length
            ? model.rows[selectedRow] : null).element);
      }
    });

    var columnModel = problemTable.getColumnModel();
    columnModel.getColumn(0).setCellRenderer(new ResultNameRenderer());
    columnModel.getColumn(1).setCellRenderer(new ResultTextRenderer());

    // Row height is the font's line height plus the row margin; the problem divider computation
    // multiplies it by the visible row count.
    problemTable.setRowHeight(getFontMetrics(problemTable.getFont()).getHeight() + problemTable
        .getRowMargin());

    {
      // Both labels are forced to the plain font style.
      statusbarLineNumber.setFont(statusbarLineNumber.getFont().deriveFont(Font.PLAIN));
      statusbarTalvitecVersion.setFont(statusbarTalvitecVersion.getFont().deriveFont(Font.PLAIN));
    }

    {
      // The global find panel starts outside findSplit, matching globalFindShown being false.
      findSplit.remove(globalFindDialog);

      findResultsModel = new ResultsTreeModel(documentHolder, selectionModel);
      {
        FindReplacePanel dialog = globalFindDialog;
        ResultsTreeModel findResultsModel = this.findResultsModel;
        ElementTreeCellRenderer findTreeCellRenderer = new ElementTreeCellRenderer();
        // The results tree and the panel share one ResultsTreeModel built on the same document and
        // selection holders.
        dialog.resultsModel = findResultsModel;
        dialog.findResults.setModel(findResultsModel);
        dialog.findResults.setCellRenderer(findTreeCellRenderer);
      }
      localFindController = new TextFindSelectionListener(propertyEditor, localFindDialog);
      // Each panel gets its own FindOccurrenceUpdater; only the global panel also notifies
      // globalFindListener and treeSelectionHandler.
      globalFindDialog.addFindListener(new FindOccurrenceUpdater());
      localFindDialog.addFindListener(new FindOccurrenceUpdater());
      globalFindDialog.addFindListener(globalFindListener);
      globalFindDialog.addResultsSelectionListener(treeSelectionHandler);
      // The local searcher skips declarations; the global panel keeps its own setting.
      localFindDialog.searcher.searchDeclarations = false;
      localFindDialog.addFindListener(localFindController);
      {
        FindReplacePanel dialog = localFindDialog;
        // Moves the local search over to the global find panel.
        Runnable callback = () -> {
          localFindDialog.close();
          FindReplacePanel subject = localFindDialog;
          FindReplacePanel findReplace = globalFindDialog;
          findReplace.findTextField.setText(subject.findTextField.getText());
          findReplace.replaceTextField.setText(subject.replaceTextField.getText());
          findReplace.caseSensitivityButton.setSelected(subject.caseSensitivityButton.isSelected());
          toggleGlobalFind();
        };
        dialog.openGlobalFind.setVisible(true);
        dialog.globalFindHandler = callback;
      }
      // Applies to whichever canvas templateMode selects at construction time.
      getActiveView().setDropTarget(null);
    }
  }

  @Override
  public final String getTitle() { return bundle.getString("ptet_tabname"); }

  @Override
  public final String getToolTip() { return bundle.getString("ptet_tabtooltip"); }

  @Override
  public final Icon getIcon() { return null; }

  /**
   * Shows a message in the status bar, or clears it if the message is empty.
   */
  public final void setStatusMessage(final String message) {
    // Null or empty clears the label; any other text is shown after a " | " prefix.
    if (message == null || message.isEmpty()) {
      statusbarMessage.setText("");
    } else {
      statusbarMessage.setText(" | " + message);
    }
  }

  /** Run a command on a view of a tab. */
  public final void runCommand(final String command) {
    // The tool name goes to the template or chart canvas according to templateMode.
    getActiveView().activateTool(command, true);
  }

  @Override
  public final void zoom(double scale) {
    // In property mode the scale applies to the editor text rather than a canvas.
    if (propertyMode) {
      propertyEditor.setZoomScale(scale);
    } else {
      getActiveView().setZoom(scale);
    }
  }

  @Override
  public final void zoomIn() {
    getActiveView().zoomIn();
  }

  @Override
  public final void zoomOut() {
    getActiveView().zoomOut();
  }

  @Override
  public final void zoomToFit() {
    if (propertyMode) {
      propertyEditor.fitFontToWidth();
    } else {
      getActiveView().zoomToFit();
    }
  }

  // Paired with refresh: reset enlarges the editor font or zooms the canvas in, refresh does the
  // reverse.
  @Override
  public final void reset() {
    if (propertyMode) {
      propertyEditor.increaseFont();
    } else {
      getActiveView().zoomIn();
    }
  }

  @Override
  public final void refresh() {
    if (propertyMode) {
      propertyEditor.decreaseFont();
    } else {
      getActiveView().zoomOut();
    }
  }

  /**
   * Finds a template name not in the current system's template list.
   * @param baseName the base name of the template.
   * @return a unique template name for the current system.
   */
  public final String uniqueTemplateName(String baseName) {
    // Suffixes start at 0: if "P" and "P0" exist but "P1" does not, the result is "P1"; a free
    // base name is returned unchanged.
    Document document = getDocument();
    int id = 0;
    String tmpName = baseName;

    while (document.findTemplate(tmpName) != null) {
      tmpName = baseName + (id++);
    }
    return tmpName;
  }

  /**
   * Iterate through parents until type is AbstractTemplate.
   * @return parent template of current element.
   */
  public final AbstractTemplate getEnclosingTemplate() {
    // Starts at the selection itself, so a selected template is its own enclosing template;
    // returns null for an empty selection or one outside any template.
    Element parent = (Element) selectionModel.current;

    while (parent != null && !(parent instanceof AbstractTemplate)) {
      parent = parent.getParent();
    }

    return (AbstractTemplate) parent;
  }

  /**
   * @return true if current element is inside a Template or is a Template.
   */
  public final boolean hasEnclosingTemplate() {
    return getEnclosingTemplate() != null;
  }

  /**
   * @return number of templates in document. 0 if document null.
   */
  public final int getTemplateCount() {
    if (getDocument() == null) {
      return 0;
    } else {
      return getDocument().getTemplateList().size();
    }
  }

  /**
   * Selects the element, or the node enclosing it, in the navigation tree.
   * @param element the element to be selected.
   */
  public final void selectElement(Element element) {
    // Null clears the tree selection.
    if (element == null) {
      navTreeView.selectElement(null);
      return;
    }

    // Climbs to the nearest template or Document. A Property directly under a Document or template
    // stops there, since it has its own tree node; e.g. a selected template property is kept,
    // while a deeper element climbs to its template.
    while (!(element instanceof AbstractTemplate) && !(element instanceof Document)) {
      Element parent = element.getParent();
      if (element instanceof Property
          && (parent instanceof Document || parent instanceof AbstractTemplate)) {
        break;
      }
      element = parent;
    }
    navTreeView.selectElement(element);
  }

  // Mirrors the detach step in the selection listener, which must stay in step with this list.
  private void registerElementListeners(Element element) {
    if (element != null) {
      element.addListener(elementListener);
      if (element instanceof Template) {
        Element prototype = element.getPrototype();
        for (String path : listenedPropertyPaths) {
          prototype.getPropertyFromPath(path).addListener(elementListener);
        }
      }
    }
  }

  private void showTemplateControls(AbstractTemplate template) {
    setTemplateControlsVisible(true);

    // Binds the type and mode combo boxes to the template's "type" and "mode" properties.
    typeField.bind(template, "type");
    modeField.bind(template, "mode");
  }

  private void showNameControls(AbstractTemplate template) {
    namePanel.setVisible(true);

    // Binds the name and parameter text fields to the template's "name" and "parameter"
    // properties.
    processField.bind(template, "name");
    parameterField.bind(template, "parameter");
  }

  private void setTemplateControlsVisible(boolean visible) {
    modeLabel.setVisible(visible);
    typeLabel.setVisible(visible);

    modeField.setVisible(visible);
    typeField.setVisible(visible);
  }

  /** Update the views with the new template. */
  private void updateViews(AbstractTemplate template) {
    // A null template clears both canvases.
    templateView.setTemplate(template);
    declarationView.setTemplate(template);
  }

  /**
   * Gets the current document.
   * @return the current document.
   */
  public final Document getDocument() {
    return (Document) documentHolder.get();
  }

  @Override
  public final void setSelectedItem(String item, boolean shouldSet) {
    getActiveView().setTool(item, shouldSet);
  }

  private static int findLineEnd(String text, int line, int column) {
    int end = text.length();

    for (int i = 0; i < end; i++) {
      // On the target line, each character consumes one column until column reaches 1.
      if (line == 1) {
        if (column == 1 || text.charAt(i) == '\n') {
          return i;
        }
        column--;
      } else if (text.charAt(i) == '\n') {
        line--;
      }
    }

    return end;
  }

  // The grid, snap and zoom actions and the tab's zoom flags switch together.
  private void setFindActionsEnabled(final boolean enabled) {
    gridOnAction.setEnabled(enabled);
    snapAction.setEnabled(enabled);
    coarserAction.setEnabled(enabled);
    tighterAction.setEnabled(enabled);
    zoomResetAction.setEnabled(enabled);
    setCanZoom(enabled);
    setCanZoomToFit(enabled);
    zoomSelectionAction.setEnabled(enabled);
  }

  /** Update the tab. */
  @Override
  public final void update() {
    // Re-syncs the static templateMode and the action state from the current selection, e.g. when
    // the tab is shown again.
    Object element = selectionModel.current;
    boolean isTemplate = element instanceof Template;
    boolean isAbstractTemplate = element instanceof AbstractTemplate;
    boolean isDocument = element instanceof Document;

    if (isAbstractTemplate) {
      editorActions.setLscMode(isTemplate);
      templateMode = isTemplate;
    } else {
      editorActions.setDocumentLoaded(!isDocument);
    }

    // The grid, snap and zoom actions are only enabled, never disabled, here, and only while the
    // active canvas holds a template.
    if (getActiveView().getTemplate2() != null) {
      setFindActionsEnabled(true);
    }

    setCanZoom(true);
    setCanZoomToFit(true);
  }

  /** Closes the tab. */
  @Override
  public final void close() {
    // Turns the actions off before the active canvas runs handleDelete.
    setFindActionsEnabled(false);
    editorActions.setDocumentLoaded(false);

    getActiveView().handleDelete();
  }

  /** Shows the global find panel in a separate window. */
  final void showFindWindow() {
    // A window already showing is left alone; an existing hidden one is shown again with the
    // global panel.
    if (findWindow != null && findWindow.isShowing()) {
      return;
    }

    if (findWindow != null) {
      findWindow.show(globalFindDialog, this::onFindPositionChanged);
      return;
    }

    findWindow = new FindDialog(editorActions, globalFindDialog, this::onFindPositionChanged);
    // Example: a first window of 1000x800 at (0,0) gives a 450x640 find window at (500, 80), i.e.
    // left edge at the centre and vertically centred.
    final var topWindow = Window.getWindows()[0].getBounds();
    findWindow.setSize(new Dimension(
        (int) (topWindow.getWidth() * 0.45),
        (int) (topWindow.getHeight() * 0.8)));
    findWindow.setLocation(
        (int) topWindow.getCenterX(),
        (int) (topWindow.getCenterY()
            - ((topWindow.getHeight() * 0.8) / 2)));
  }

  // Maps the stored find-position option to a WindowMode.
  static WindowMode getFindPosition() {
    return WindowMode.fromValue(Main.mainOptions.findPosition);
  }

  /**
   * Don't show the global find panel.
   */
  final void hideGlobalFind() {
    // Also removes globalFindListener, which showGlobalFindDocked adds back.
    globalFindDialog.close();
    hideFindSplit();
    globalFindDialog.removeFindListener(globalFindListener);
  }

  /**
   * Find a piece of text in the document.
   */
  final void runFind(FindReplacePanel dialog, boolean replaceMode) {
    // Only the property editor supplies a selection to prefill the find field.
    if (propertyMode) {
      // current selection, if within an editor.
      dialog.showFindWith(replaceMode, propertyEditor.getSelectedText());
    } else {
      dialog.showFindWith(replaceMode, "");
    }
  }

  final void toggleGlobalFind() {
    // A visible panel only gets its replace row shown; otherwise the stored find position decides
    // where it opens.
    if (globalFindDialog.isVisible()) {
      globalFindDialog.showReplace(true);
      return;
    }

    final var findPos = getFindPosition();
    // Any position other than the two handled cases does nothing.
    switch (findPos) {
      case BottomOfMainWindow:
        showGlobalFindDocked(true);
        return;

      case SeparateWindow:
        hideGlobalFind();
        globalFindDialog.showReplace(true);
        showFindWindow();
        return;

      default:
    }
  }

  // Switches all four find-related actions together.
  public final void setNavigationEnabled(boolean enable) {
    showLocalFindAction.setEnabled(enable);
    closeLocalFindAction.setEnabled(enable);
    showFindAction.setEnabled(enable);
    findActionR.setEnabled(enable);
  }

  final void hideFindSplit() {
    if (globalFindShown) {
      // Stores the divider location so it can be restored when the panel is shown again.
      findSplit.setLastDividerLocation(findSplit.getDividerLocation());
      findSplit.remove(globalFindDialog);
      globalFindShown = false;
    }
  }

  // Stores the bottom position as the new option, then docks the panel, keeping the replace row if
  // it was visible.
  private void onFindPositionChanged() {
    // Default back to bottom of main window.
    Main.mainOptions.setFindPosition(WindowMode.BottomOfMainWindow);
    showGlobalFindDocked(globalFindDialog.replaceLabel.isVisible());
  }

  final void showGlobalFindDocked(boolean showReplace) {
    globalFindDialog.close();
    globalFindDialog.addFindListener(globalFindListener);
    if (showReplace) {
      globalFindDialog.showReplace(true);
    } else {
      // Passes null as the initial find text.
      globalFindDialog.showFindWith(true, null);
    }
  }

  public AbstractAction showLocalFindAction = new ShowLocalFindAction(this);

  public AbstractAction closeLocalFindAction = new CloseLocalFindAction(this);

  public AbstractAction showFindAction = new ShowFindAction(this);

  public AbstractAction findActionR = new ToggleGlobalFindAction(this);

  // Registered for ESCAPE in the constructor and set as the template canvas's edit listener.
  private AbstractAction escapeAction = new FindToggleAction(this);
}
