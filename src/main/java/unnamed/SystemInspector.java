/*
 * Builds the main window for editing a model system. It keeps the loaded document, the compiled
 * system and the problem list in shared repositories, and arranges editor, verification, Gantt,
 * queries and plugin tabs around them. Opening a file disconnects the engine, loads the document
 * through a fresh prototype and resets the saved-version baselines. Compiling sends a clone to the
 * engine, then stores the resulting system and problems, which in turn switches tabs and menus on
 * or off. Saving writes a clone and records its versions, so any later version mismatch counts as
 * an unsaved change. Engine connection choice, recent files and license lease dialogs are handled
 * here as well.
 */
package unnamed;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineOptions;
import com.talvitec.engine.SwingFuture;
import com.talvitec.gui.Main;
import com.talvitec.gui.ViewOptions;
import com.talvitec.language.LanguageServer;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandListener;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentPrototype;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.Query;
import com.talvitec.model.io2.Problem;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.plugin.Plugin;
import com.talvitec.plugin.PluginWorkspace;
import com.talvitec.plugin.Registry;
import com.talvitec.plugin.Repository;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Taskbar;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.zip.ZipFile;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.text.html.HTMLDocument;

/**
 * The listed names match component fields declared below, such as the menus, check items, tool
 * buttons and the tab pane. The constructor never assigns these fields itself but uses them right
 * after inserting the layout, so they must be filled by then.
 */
@ViewAnnotation(value = {
  "openRecentMenu", "openExampleMenu", "insertLscTemplateMenuItem", "showSelectionItem", "showGuardItem",
  "showSyncItem", "showUpdateItem", "showInvariantItem", "showExponentialRateItem", "showProbabilityItem",
  "showCommentsItem", "showGridItem", "snapToGridItem", "showGanttChartItem", "markVisited", "showCoverage",
  "toolsMenu","toolsMenu_CheckSyntax","optionsMenu", "engineSelect", "engineGroup", "selectButton",
  "branchPointToolButton", "instanceLineToolButton", "messageToolButton", "updateToolButton",
  "conditionToolButton", "prechartToolButton", "previewBuildInfo", "tabs", "markVisitedHeatmap", "coverageMenu"
})
public final class SystemInspector extends JFrame implements CommandListener {

  // registry contains all models that are held by the repositories of the system model registry
  // engine is the connection to the verifier that communicates with the verification server

  public final RepositoryRegistry registry = new RepositoryRegistry();
  public final Engine engine = new Engine();

  // the document version which is saved in the file
  private String savedVersion;
  // the document version of the current system. Used to decide if the current document
  // should be compiled again.
  private String updateCheckedVersion;

  // repositories which contain talvitec models

  // document = the xta model for this system
  // system = the parsed xta model
  // problems = problemlist from the document and system

  private final SimpleRepository documentHolder = registry.getEditorDocument();
  public final SimpleRepository systemHolder = registry.getSystemModel();
  final SimpleRepository problemsHolder = registry.getEditorProblems();

  // the different tabs

  SystemTab activeTab;

  // Created with this frame as its owner. The constructor binds keys to its accept, up, down and
  // cancel actions, and the resize handler below is built around the same instance.
  public final AutocompleteController autocompleteListener = new AutocompleteController(this);

  // Registered as a component listener in the constructor, so window resizes reach the
  // autocomplete controller.
  public final ResizeHandler resizeListener = new ResizeHandler(autocompleteListener);
  // The Editor tab with the text and graphical editor
  public final EditorTab editorTab = new EditorTab(registry, this);
  // Field initializers run in declaration order, so editorTab must be created above before its
  // actions are read here. Moving these fields above it would read from a null reference and fail
  // construction.
  public final AbstractAction gridOnAction = editorTab.gridOnAction;
  public final AbstractAction snapAction = editorTab.snapAction;
  public final AbstractAction coarserAction = editorTab.coarserAction;
  public final AbstractAction tighterAction = editorTab.tighterAction;
  public final AbstractAction snapifyAction = editorTab.snapifyAction;

  public final AbstractAction selectToolAction = editorTab.selectToolAction;
  public final AbstractAction transitionToolAction = editorTab.transitionToolAction;
  public final AbstractAction locationToolAction = editorTab.locationToolAction;
  public final AbstractAction branchPointToolAction = editorTab.branchingPointToolAction;
  public final AbstractAction nailToolAction = editorTab.nailToolAction;
  public final AbstractAction exportTemplateAction = editorTab.exportTemplateAction;
  //Lsc
  public final AbstractAction instanceLineToolAction = editorTab.instanceLineToolAction;
  public final AbstractAction prechartToolAction = editorTab.prechartToolAction;
  public final AbstractAction messageToolAction = editorTab.messageToolAction;
  public final AbstractAction conditionToolAction = editorTab.conditionToolAction;
  public final AbstractAction updateToolAction = editorTab.updateToolAction;
  public final AbstractAction convertAction = new ConvertSyntaxAction(this);
  public final AbstractAction checkSyntaxAction = new CheckSyntaxAction(this);

  // updateTemplateActions later enables these depending on whether the editor tab is the active
  // tab.
  public final AbstractAction addTemplateAction = new AddTemplateAction(this);
  public final AbstractAction deleteTemplateAction = new DeleteTemplateAction(this);
  public final AbstractAction addLscTemplateAction = new NewLscTemplateAction(this); 
  public final AbstractAction viewProcessesAction = new EditVisibleProcessesAction(this);

  public final AbstractAction viewVariablesAction = new UpdateViewAction(this);

  // The transfer handler is used through one shared instance. setDocumentLoaded and setLscMode
  // enable select-all only when a document is present.
  private final EditorTransferHandler editActions = EditorTransferHandler.getInstance();
  public final Action selectAllAction = editActions.selectAllAction;

  // The Verification and coverage tabs
  final VerificationTab verificationTab = new VerificationTab(this);
  // The coverage tab is not added to the tab pane with the others. The constructor puts a toggle
  // item for it into the tools menu instead, and loadFileIntoTabs still checks whether it is the
  // selected tab.
  final CoverageTab simulatorTab = new CoverageTab(this);
  // Like the editor actions above, these depend on verificationTab being initialized earlier in
  // declaration order.
  public final AbstractAction viewFullDBMAction = verificationTab.variablesAction;
  public final AbstractAction markVisitedAction = new ClearHeatmapAction(this);
  public final AbstractAction markHeatmapAction = new ClearVisitedAction(this);
  public final AbstractAction coverageAction = verificationTab.coverageAction;

  // The Gantt Chart tab
  final GanttTab ganttTab = new GanttTab(this);
  public final AbstractAction showGanttAction = ganttTab.ganttChartAction;

  // The queries tab
  public final QueriesTab queriesTab = new QueriesTab(this, documentHolder);
  // Taken from queriesTab after it is built with the document repository, so the queries tab reads
  // the same document the editor writes.
  public final AbstractAction importQueriesAction = queriesTab.importQueriesAction;
  public final AbstractAction exportQueriesAction = queriesTab.exportAction;
  public final AbstractAction plotsAction = queriesTab.plotsAction;

  // file dialogs
  final FileChooser saveChooser;
  // Both choosers are assigned in the constructor. saveSystem reads saveChooser.selectedFile as
  // the file to write, so its selection also serves as the current save target.
  final FileChooser openChooser;

  // Shown only in preview builds
  private JPanel previewBuildInfo;

  public final AbstractAction importTemplateAction = new ImportTemplatesAction(this);
  // Orders elements left to right by x and, on equal x, top to bottom by y. For example, (5,3)
  // sorts before (5,7) because x ties and 3 < 7, while (6,0) sorts after (5,9) because 6 > 5.
  final Comparator elementOrder = (Comparator<Element>) (element, element1) -> {
    int x = element.getX();
    int x1 = element1.getX();

    if (x < x1) return -1;
    if (x == x1) return Integer.compare(element.getY(), element1.getY());
    return 1;
  };

  // Cut, copy and paste come from static getters of the transfer handler, while delete and
  // select-all are read from its shared instance.
  public final Action cutAction = EditorTransferHandler.getCutAction();
  public final Action copyAction = EditorTransferHandler.getCopyAction();
  public final Action pasteAction = EditorTransferHandler.getPasteAction();
  public final Action deleteAction = editActions.deleteAction; 

  public JCheckBoxMenuItem showGanttChartItem;
  private JCheckBoxMenuItem showGridItem;
  private JCheckBoxMenuItem snapToGridItem;
  JCheckBoxMenuItem showGuardItem;
  JCheckBoxMenuItem showSelectionItem;
  JCheckBoxMenuItem showSyncItem;
  JCheckBoxMenuItem showUpdateItem;
  JCheckBoxMenuItem showInvariantItem;
  JCheckBoxMenuItem showExponentialRateItem;
  JCheckBoxMenuItem showProbabilityItem;
  JCheckBoxMenuItem showCommentsItem;
  public JMenu coverageMenu;
  public JCheckBoxMenuItem markVisited;
  public JCheckBoxMenuItem markVisitedHeatmap;
  public JMenuItem showCoverage;
  public final AbstractAction helpAction = new OpenDocumentationAction();
  public final AbstractAction aboutAction = new AcceptLicenseAction(this);
  public final AbstractAction preferencesAction = new ShowAboutDialogAction(this);
  JMenu openExampleMenu;
  private JMenu openRecentMenu;
  private JMenuItem insertLscTemplateMenuItem;
  private JToggleButton branchPointToolButton;
  private JToggleButton instanceLineToolButton;
  private JToggleButton messageToolButton;
  private JToggleButton updateToolButton;
  private JToggleButton conditionToolButton;
  private JToggleButton prechartToolButton;
  private JMenu oslcMenu;
  private JMenu toolsMenu; 
  private JMenuItem toolsMenu_CheckSyntax;
  private JMenu optionsMenu;
  private JMenu engineSelect;
  private ButtonGroup engineGroup;
  // One action instance serves every engine radio item. setupConnections gives each item its
  // connection name as action command, so the action can tell which entry fired.
  private AbstractAction connectionAction = new CommandAction(this);

  private static final Locale systemLocale;
  private static final Locale resourceLocale;
  public static final ResourceBundle messages;
  private static final String unsupportedOptionMessage;

  static {
    // The shared prototype is created once per class and is later attached to every document clone
    // by cloneDocument.
    defaultPrototype = new DefaultDocumentPrototype();
    systemLocale = Locale.getDefault();
    // On macOS the resource locale carries a "mac" variant, so ResourceBundle looks for
    // variant-specific property files first and falls back to the plain language and country ones.
    resourceLocale = SwixmlEngine.isMacOSX() ? new Locale(systemLocale.getLanguage(), systemLocale.getCountry(), "mac") : systemLocale;
    messages = ResourceBundle.getBundle("locale.SystemInspector", resourceLocale);
    // Read once when the class loads. A missing key makes getString throw
    // MissingResourceException, which would stop class initialization.
    unsupportedOptionMessage = messages.getString("unsupported_option");
  }

  /***************************************************************************
   * Methods for initialization
   **************************************************************************/

  public SystemInspector() {
    // With autocomplete enabled, the current document is cloned and sent to the language server on
    // the event thread, once construction has returned and queued events run.
    if (Main.mainOptions.enabledAutocomplete)
      try {
        SwingUtilities.invokeLater(() -> {
          uploadToServer(cloneDocument());
        });
      } catch (Exception e) {
        SwingUtilities.invokeLater(() -> {
          Main.errorDialog.handleException(new RuntimeException("Couldnt open language server", e));
        });
      }

    OptionsPopup pop;

    addComponentListener(this.resizeListener);

    // Each time a compiled system is stored, tab and menu enablement is recomputed, because the
    // verification tab depends on the system's supported methods. The compiled document's version
    // becomes the baseline that shouldUpdateSystem compares against, and storing null clears that
    // baseline.
    this.systemHolder.addListener(event -> {
      setServerAvailable(this.serverAvailable);
      TalvitecSystem system = (TalvitecSystem) event.getNewValue();
      if (system == null) {
        this.updateCheckedVersion = null;
        return;
      }
      this.updateCheckedVersion = system.getDocument().getVersion();
    });

    // Files with the .xml suffix dropped onto the window are handed to FileDropTarget along with
    // this frame.
    setDropTarget(new FileDropTarget(this, ".xml"));
    final IconLoader icon = IconLoader.fromResource(ThemeManager.getIconDirectory() + "talvitec.svg");
    setIconImage(icon);

    // The taskbar icon is set only where the platform supports both the taskbar and its icon
    // feature. Elsewhere only the window icon is set.
    if(Taskbar.isTaskbarSupported()) {
      final Taskbar taskbar = Taskbar.getTaskbar();
      if (taskbar.isSupported(Taskbar.Feature.ICON_IMAGE)) {
        taskbar.setIconImage(icon);
      }
    }

    final SwixmlEngine swixmlEngine = new SwixmlEngine(this);
    // The layout is inserted before any menu or button field is touched below. toolsMenu,
    // optionsMenu, tabs and the tool buttons are all used in this constructor without being
    // created here.
    swixmlEngine.insertSwixml("xml/SystemInspector.xml", this);

    final KeyboardFocusManager keyManager =
            KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // The dispatcher sees key events before the focused component does. The bindings registered
    // next come from the message bundle, so each shortcut can be localized, and a blank entry
    // leaves it unbound.
    keyManager.addKeyEventDispatcher(this.keyDispatcher);
    registerAction("si_mb_view_reload_acc_alt", this.reloadAction);
    registerAction("si_mb_tools_checkSyntax_acc_alt", this.checkSyntaxAction);
    registerAction("si_mb_view_zoom_zoomToFit_acc_alt", this.zoomToFitAction);
    registerAction("si_mb_view_zoom_zoomToFit_acc_alt2", this.zoomToFitAction);
    
    registerAction("si_mb_view_zoom_zoomIn_acc_alt", this.zoomInAction);
    registerAction("si_mb_view_zoom_zoomIn_acc_alt2", this.zoomInAction);
    
    registerAction("si_mb_view_zoom_zoomOut_acc_alt", this.zoomOutAction);
    registerAction("si_mb_view_zoom_zoomOut_acc_alt2", this.zoomOutAction);
    
    // These two bindings pass the argument "1" to the zoom-to action, whereas registerAction
    // passes an empty string.
    registerActionWithArg("si_mb_view_zoom_100_acc_alt", this.zoomToAction, "1");
    registerActionWithArg("si_mb_view_zoom_100_acc_alt2", this.zoomToAction, "1");

    registerAction("si_mb_edit_find_all_acc", this.editorTab.showFindAction);
    registerAction("si_mb_edit_replace_all_acc", this.editorTab.findActionR);

    registerAction("autocomplete_use_acc", this.autocompleteListener.acceptAction);
    registerAction("autocomplete_use_acc2", this.autocompleteListener.acceptAction);
    registerAction("autocomplete_up_acc", this.autocompleteListener.upAction);
    registerAction("autocomplete_down_acc", this.autocompleteListener.downAction);
    registerAction("autocomplete_close_acc", this.autocompleteListener.cancelAction);

    // register tabs
    SystemTab[] tabs = new SystemTab[]{this.editorTab, this.verificationTab, this.ganttTab, this.queriesTab};
    // Core tabs are added in a fixed order (editor, verification, Gantt, queries) before plugins
    // load, so loadPlugins can slot plugin tabs among them by zoom level.
    SystemTab[] systemTabs = tabs;
    for(SystemTab tab : systemTabs) {
      this.tabs.addTab(tab.getTitle(), tab.getIcon(), tab, tab.getToolTip());
    }

    toolsMenu.add(new TabToggleMenuItem(this, simulatorTab));

    // oslcMenu is shown and enabled only when extra features are on and the layout provided the
    // menu.
    if (Main.EXTRA_FEATURES && oslcMenu != null) {
      oslcMenu.setVisible(true);
      oslcMenu.setEnabled(true);
    }

    // optionsPopup is final and must be assigned exactly once in this constructor. It wraps the
    // options menu's popup, and applyDocumentOptions later uses it to validate settings.
    pop = new OptionsPopup(optionsMenu.getPopupMenu());
    pop.parentComponent = this; 
    this.optionsPopup = pop;

    // The options menu stays disabled until setServerAvailable reports a server or
    // applyDocumentOptions applies settings.
    this.optionsMenu.setEnabled(false);
    loadPlugins(Main.getInstallDirectory());
    this.branchPointToolButton.setVisible(true);

    // If we are using Classic mode, we should hide/disable the LSC buttons.
    if (!Main.LSC) {
    	// Without LSC support, the LSC tool buttons and the LSC template menu item are removed
    	// from their parent containers, not just hidden. Showing them again would require adding
    	// them back.
    	this.instanceLineToolButton.getParent().remove(this.instanceLineToolButton);
    	this.messageToolButton.getParent().remove(this.messageToolButton); 
    	this.updateToolButton.getParent().remove(this.updateToolButton);
    	this.conditionToolButton.getParent().remove(this.conditionToolButton);
    	this.prechartToolButton.getParent().remove(this.prechartToolButton);
    	this.insertLscTemplateMenuItem.getParent().remove(this.insertLscTemplateMenuItem);
    }
    // The menu check items start from the stored editor view options.
    applyViewOptions(Main.editorOptions);

    // The tab change listener is added only after all tabs, including plugin tabs, are in place.
    // The editor tab is set as the active tab here and given the zoom listener, and its zoom
    // capabilities set the initial state of the zoom actions.
    this.tabs.addChangeListener(this.tabChangeListener);
    this.activeTab = this.editorTab;
    this.activeTab.addPropertyChangeListener(this.zoomListener);
    this.activeTab.update();

    setZoomEnabled(this.activeTab.isCanZoom());
    setZoomToFitEnabled(this.activeTab.isCanZoomToFit());

    this.saveChooser = new FileChooser(this);
    this.saveChooser.addFilter("ta,xta,xml", "TALVITEC Files (*.xml,*.xta,*.ta)");

    this.openChooser = new FileChooser(this);
    this.openChooser.addFilter("ta,xta,xml", "TALVITEC Files (*.xml,*.xta,*.ta)");

    addWindowListener(new WindowClosingHandler(this));
    // Recent-file entries whose files no longer exist are dropped before the menu is built from
    // the list.
    Main.mainOptions.recentOpenedFiles.removeIf(s1 -> {
      return !new File(s1).exists();
    });

    this.updateRecentMenu();
    // The engine connection listener is added before the first connect attempt, which is queued
    // below, so the first connection result is observed.
    this.engine.addConnectionListener(new EngineConnectionListener(this));

    new ExampleLoader(this).execute();

    // Connection setup runs on a later event-queue turn. The bundled connection is selected first
    // and then the one stored in user preferences (default "Bundled"), so the stored choice wins;
    // connectToEngine then starts connecting.
    EventQueue.invokeLater(() -> {
      setupConnections(new ArrayList(engine.getConnections().values()));
      String storedConnection = Preferences.userRoot().node("/com/talvitec/gui/defaultconnection").get("name", "Bundled");
      setConnectionMode(FontScaler.getBundledConnection());
      setConnectionMode(storedConnection);
      connectToEngine();
    });
    // The document listener is attached only after setup, so only documents put into the holder
    // from here on notify it.
    this.documentHolder.addListener(this.documentListener);

    this.aboutDialog = new AboutDialog(this, messages);
    // The preview-build panel is made visible, with a documentation click listener, only on
    // preview builds.
    if (Main.isPreviewBuild()) {
      this.previewBuildInfo.setVisible(true);
      this.previewBuildInfo.addMouseListener(new DocsLinkListener());
    }
  }

  // Shortcuts without an argument are registered with an empty argument string.
  private void registerAction(String s, Action action) {
    this.registerActionWithArg(s, action, "");
  }
  private void registerActionWithArg(String s, Action action, String argument) {
    // The key sequence comes from the message bundle under the given key. A blank value means this
    // locale has no shortcut, and nothing is registered.
    final String binding = messages.getString(s);
    if (!binding.isBlank()) {
      this.keyDispatcher.register(binding, action, argument);
    }
  }

  // Storing a system, or null, also replaces both strategy lists with fresh empty lists, so
  // strategies from a previous system never stay listed with a new one.
  private void setSystem(TalvitecSystem talvitecSystem) {
	systemHolder.put(talvitecSystem);
	registry.getStrategyList().put(new ArrayList<>());
	registry.getZoneStrategyList().put(new ArrayList<>());
  }

  /***************************************************************************
   * connect to engine
   **************************************************************************/

  final void setConnectionMode(String connection) {
    // The engine switches mode first. The name is then saved under a fixed user-preferences node
    // so the next start restores it; a BackingStoreException from sync is ignored.
    engine.setConnectionMode(connection);
    Preferences preferences = Preferences.userRoot().node("/com/talvitec/gui/defaultconnection");
    preferences.put("name", connection);

    try {
      preferences.sync();
    } catch (BackingStoreException e) {
    }

    // Every item in the engine menu is cast to JRadioButtonMenuItem. The item whose text equals
    // the name is selected and the others are cleared, so a name with no matching item leaves all
    // items unselected. Finally the engine tries to connect.
    for (Component component : engineSelect.getMenuComponents()) {
      final JRadioButtonMenuItem item = (JRadioButtonMenuItem) component;
      item.setSelected(item.getText().equals(connection));
    }
    engine.tryConnect();
  }

  public final void setServerAvailable(boolean server) {
    boolean canConnect;
    QueriesTab queriesTab;
    int j;

    // Records the availability and passes it to the queries tab. When the server is unavailable,
    // the queries tab's options are reset with null engine options.
    this.serverAvailable = server;
    queriesTab = this.queriesTab;

    canConnect = this.serverAvailable;
    queriesTab.canCheck = canConnect;
    queriesTab.checkQueryAction.setEnabled(canConnect);
    if (!canConnect) {
      queriesTab.applyOptions((EngineOptions) null);
    }

    // The options menu and the syntax check follow availability. While disconnected, the editor
    // status line shows the localized unavailable message.
    this.optionsMenu.setEnabled(server);
    this.toolsMenu_CheckSyntax.setEnabled(server);
    if (server) {
      this.editorTab.setStatusMessage("");
    } else {
      this.editorTab.setStatusMessage(messages.getString("si_server_unavailable"));
    }

    // The verification tab needs both a server and a system that supports symbolic methods; with
    // no compiled system yet, the support check passes. If the verification tab is selected but
    // unsupported, the selection moves to the editor tab.
    boolean supported = this.systemHolder.get() == null || ((TalvitecSystem) this.systemHolder.get()).getSupportedMethods().symbolic;
    int verificationIndex = this.tabs.indexOfComponent(this.verificationTab);
    this.tabs.setEnabledAt(verificationIndex, this.serverAvailable && supported);
    this.tabs.getSelectedComponent();
    Component tab;
    if (!supported && this.tabs.getSelectedComponent() == this.verificationTab) {
      this.tabs.setSelectedComponent(this.editorTab);
    }

    // All other tabs, such as the Gantt tab and plugin views, are enabled when connected, or when
    // the tab reports that it works while disconnected. The editor, queries and verification tabs
    // are skipped here. Each component is cast to SystemTab, so every tab in the pane must be one.
    for (j = 0; j < this.tabs.getComponentCount(); ++j) {
      if ((tab = this.tabs.getComponentAt(j)) != this.editorTab && tab != this.queriesTab && tab != this.verificationTab) {
        this.tabs.setEnabledAt(j, server || ((SystemTab) tab).isEnabledWhenDisconnected());
      }
    }
  }

  /***************************************************************************
   * methods enabling actions
   **************************************************************************/

  public final void setDocumentLoaded(boolean loadDocument) {
    // getCurrentDocument commits pending field edits as a side effect before the presence check.
    final Document document = this.getCurrentDocument();
    if (!loadDocument || document == null) {
      this.modified = false;
      this.selectAllAction.setEnabled(false);
      this.editorTab.setNavigationEnabled(false);
    } else {
      this.modified = true;
      this.selectAllAction.setEnabled(true);
      this.editorTab.setNavigationEnabled(true);
    }

    // Whatever the flag, the drawing tools, the LSC tools, the LSC template action and template
    // import all start disabled. The template actions are then recalculated, and
    // importTemplateAction is disabled again after that recalculation.
    this.setToolsEnabled(false);
    this.updateTemplateActions();
    this.instanceLineToolAction.setEnabled(false);
    this.prechartToolAction.setEnabled(false);
    this.messageToolAction.setEnabled(false);
    this.conditionToolAction.setEnabled(false);
    this.updateToolAction.setEnabled(false);
    this.addLscTemplateAction.setEnabled(false);
    this.importTemplateAction.setEnabled(false);
  }
  
  public final void setLscTemplateEnabled(boolean enable) {
	this.addLscTemplateAction.setEnabled(enable);
  }

  // Covers only the five basic drawing tools; callers toggle the LSC tool actions separately.
  public final void setToolsEnabled(boolean toolsEnabled) {
    this.selectToolAction.setEnabled(toolsEnabled);
    this.locationToolAction.setEnabled(toolsEnabled);
    this.nailToolAction.setEnabled(toolsEnabled);
    this.transitionToolAction.setEnabled(toolsEnabled);
    this.branchPointToolAction.setEnabled(toolsEnabled);     
  }

  // Enables or disables buttons in the user interface based on whether  
  // or not the user is currently editing a LSC document.
  public final void setLscMode(boolean isLscMode) {
    // Handles document presence the same way setDocumentLoaded does.
    if (this.getCurrentDocument() != null) {
      this.modified = true;
      this.selectAllAction.setEnabled(true);
      this.editorTab.setNavigationEnabled(true);
    } else {
      this.modified = false;
      this.selectAllAction.setEnabled(false);
      this.editorTab.setNavigationEnabled(false);
    }

    // The select button is clicked unless the select tool is already current, so the enable
    // changes below start from the select tool.
    if (!this.editorTab.getActiveView().getCurrentToolName().equals("select-select-tool")) {
      this.selectButton.doClick();
    }
    
    this.setToolsEnabled(isLscMode);
    this.updateTemplateActions();
    
    this.instanceLineToolAction.setEnabled(!isLscMode);
    this.prechartToolAction.setEnabled(!isLscMode);
    this.messageToolAction.setEnabled(!isLscMode);
    this.conditionToolAction.setEnabled(!isLscMode);
    this.updateToolAction.setEnabled(!isLscMode);
    this.addLscTemplateAction.setEnabled(true);
    this.branchPointToolAction.setEnabled(isLscMode);
  }

  // Template actions work only from the editor tab. Delete also needs more than one template and
  // hasEnclosingTemplate to be true, so the last remaining template can never be deleted; export
  // needs only the enclosing template.
  public final void updateTemplateActions() {
    boolean editorVisible = this.activeTab == this.editorTab;
    this.deleteTemplateAction.setEnabled(editorVisible && this.editorTab.getTemplateCount() > 1 && this.editorTab.hasEnclosingTemplate());
    this.addTemplateAction.setEnabled(editorVisible);
    this.importTemplateAction.setEnabled(editorVisible);
    this.exportTemplateAction.setEnabled(editorVisible && this.editorTab.hasEnclosingTemplate());
  }

  public final void setupConnections(List manual) {
    if (this.engine == null) {
      System.err.println("setupConnections: engine is null");
    }

    // The connection the engine names before the reset, or "Bundled" if it has none, is the one to
    // keep selected after the menu is rebuilt.
    String engineConnection = "Bundled";
    if (this.engine != null && this.engine.getConnection() != null) {
      engineConnection = this.engine.getConnection().getName();
    }

    final String preferredConnection = engineConnection;
    this.engine.resetConnections(manual);
    if (this.engineSelect == null) {
      System.err.println("setupConnections: serverConnectionsList is null");
    }
    // Items are removed from the button group before the menu is emptied, so the group holds no
    // discarded items. Then one radio item per engine connection is added to both the menu and the
    // group.
    for (int i = 0; i < this.engineSelect.getItemCount(); i++) {
      this.engineGroup.remove(this.engineSelect.getItem(i));
    }

    this.engineSelect.removeAll();
    boolean serverContainsPreferredConnection = false;

    for (String name : (Set<String>) this.engine.getConnections().keySet()) {
      final JRadioButtonMenuItem item = new JRadioButtonMenuItem(name);
      item.setAction(this.connectionAction);
      item.setActionCommand(name);
      item.setText(name);
      final boolean serverEquality = name.equals(preferredConnection);
      item.setSelected(serverContainsPreferredConnection |= serverEquality);
      this.engineSelect.add(item);
      this.engineGroup.add(item);
    }
    // If no new item matched the preferred name, the first item is selected, so the menu shows a
    // choice whenever any connection exists.
    if (!serverContainsPreferredConnection && this.engineSelect.getItemCount() > 0) {
      JMenuItem menu = this.engineSelect.getItem(0);
      menu.setSelected(true);
    }
  }

  // A connection failure only marks the server unavailable, on the event thread. The exception is
  // swallowed, and the returned stage completes with null.
  private void connectToEngine() {
    this.engine.connect().exceptionally(e -> {
      SwingUtilities.invokeLater(() -> this.setServerAvailable(false));
      return null;
    });
  }

  // Validates the document settings and each query's settings against the options popup,
  // collecting unsupported options as messages. A document without settings gets new default
  // settings, stored with the settingsChanged flag cleared, so adding defaults does not count as
  // an unsaved change. A current document must exist, because its settings are read without a null
  // check.
  final void applyDocumentOptions() {
    List unsupportedOptions = new ArrayList();
    Document document = this.getCurrentDocument();
    EngineSettings options = document.getSettings();
    if (options == null) {
      options = new EngineSettings(null);
      this.optionsPopup.validate(options, unsupportedOptions);
      document.setProperty("settings", options);
      document.setProperty("#settingsChanged", null);
    } else {
      this.optionsPopup.validate(options, unsupportedOptions);
    }

    // Query settings are optional; only queries that carry their own settings are validated.
    for (Iterator query = document.getQueryList().iterator(); query.hasNext(); ) {
      Query query1 = (Query) query.next();
      options = query1.getSettings();
      if (options != null) {
        this.optionsPopup.validate(options, unsupportedOptions);
      }
    }

    // Each unsupported option becomes a WARNING problem in the shared problem list, prefixed with
    // the localized message. Listeners are notified once, and only if there was at least one such
    // option.
    for (String message : (List<String>) unsupportedOptions) {
      ((ArrayList) this.problemsHolder.get()).add(new Problem("WARNING", "options", unsupportedOptionMessage + ": " + message));
    }

    if (!unsupportedOptions.isEmpty()) {
      this.problemsHolder.fireChange(Repository.ChangeType.UPDATED);
    }

    // After validation the engine receives the document's settings, which are the new defaults
    // when none existed.
    this.optionsMenu.setEnabled(true);
    if (this.getCurrentDocument() != null) {
      this.engine.setOptionSettings(this.getCurrentDocument().getSettings());
    }
  }

  // Copies the stored view flags into the menu check items. The Gantt chart item is not among
  // them.
  public final void applyViewOptions(ViewOptions view) {
    this.showGridItem.setSelected(view.showGrid);
    this.snapToGridItem.setSelected(view.snapToGrid);
    this.showGuardItem.setSelected(view.showGuardLabels);
    this.showSelectionItem.setSelected(view.showSelectionLabels);
    this.showSyncItem.setSelected(view.showSyncLabels);
    this.showUpdateItem.setSelected(view.showUpdateLabels);
    this.showInvariantItem.setSelected(view.showInvariantLabels);
    this.showExponentialRateItem.setSelected(view.showExponentialRateLabels);
    this.showProbabilityItem.setSelected(view.showProbabilityLabels);
    this.showCommentsItem.setSelected(view.showCommentsLabels);
  }

  /***************************************************************************
   * Document methods
   **************************************************************************/

  private static DocumentPrototype defaultPrototype;

  // Each call first commits the pending text and selections of the process, parameter, type and
  // mode fields into the model, so callers see edits still sitting in those fields. Every fetch of
  // the document therefore triggers these commits.
  public final Document getCurrentDocument() {
    this.editorTab.processField.commitText();
    this.editorTab.parameterField.commitText();
    this.editorTab.typeField.commitSelection();
    this.editorTab.modeField.commitSelection();
    return (Document) this.documentHolder.get();
  }

  // Works on the committed current document, and the clone gets the shared default prototype in
  // place of the one it carried. CloneNotSupportedException is wrapped as unchecked. Other
  // exceptions, such as the NullPointerException when no document is loaded, are logged and
  // rethrown.
  public final Document cloneDocument() {
    try {
      Document document = (Document) this.getCurrentDocument().clone();
      document.setPrototype(defaultPrototype);
      return document;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    } catch (Exception e) {
      System.err.println("getCloneOfDocument: " + e.getMessage());
      throw e;
    }
  }

  // Moves this frame's command listening to the selected tab's command manager, detaching from the
  // previous one first so edit events never arrive twice. A tab without a manager leaves none
  // attached. The selected component must be a SystemTab.
  public final void updateCommandManager() {
    if (this.commandManager != null) {
      this.commandManager.removeCommandListener(this);
      this.commandManager = null;
    }
    this.commandManager = ((SystemTab) this.tabs.getSelectedComponent()).getCommandManager2();
    if (this.commandManager != null) {
      this.commandManager.addCommandListener(this);
    }
    this.modified = true;
  }

  CommandManager commandManager;
  boolean modified;
  public final AbstractAction undoAction = new UndoAction(this);
  public final AbstractAction redoAction = new RedoAction(this);
  // Find and replace come from the editor tab. Replace is the same action that the constructor
  // binds to the replace shortcut.
  public AbstractAction findAction = this.editorTab.showLocalFindAction;
  public AbstractAction replaceAction = this.editorTab.findActionR;

  /***************************************************************************
   * System methods
   **************************************************************************/

  private int savedQueryVersion;
  public final AbstractAction saveSystemAction = new SaveSystemAction(this);
  public final AbstractAction saveSystemAsAction = new SaveSystemAsAction(this);
  public final AbstractAction reloadAction = new ReloadSystemAction(this);
  JTabbedPane tabs;
  public final AbstractAction exitAction = new ExitAction(this);
  public final AbstractAction zoomToFitAction = new ZoomToFitAction(this);
  public final AbstractAction zoomToAction = new ZoomToAction(this);
  public final AbstractAction zoomInAction = new TabZoomAction(this, true);
  public final AbstractAction zoomOutAction = new TabZoomAction(this, false);
  // forwards zoom capability changes of the active tab to the zoom actions
  final PropertyChangeListener zoomListener = event -> {
    switch (event.getPropertyName()) {
      case "canZoom":
        setZoomEnabled((Boolean) event.getNewValue());
        return;
      case "canZoomToFit":
        setZoomToFitEnabled((Boolean) event.getNewValue());
        break;
      default:
        break;
    }
  };
  private final EventListener propertyListener = new DocumentNameListener(this);
  public final AbstractAction showLabelsAction = new ShowLabelsAction(this);
  public final AbstractAction showAllLabelsAction = new ShowAllLabelsAction(this);
  final OptionsPopup optionsPopup;
  private final PropertyChangeListener documentListener = new DocumentChangeListener(this);
  // Starts false. The systemHolder listener passes this value back to setServerAvailable each time
  // a system is stored.
  private boolean serverAvailable = false;
  private final ChangeListener tabChangeListener = new TabChangeListener(this);
  public final AbstractAction newSystemAction = new NewSystemAction(this);
  public final AbstractAction openSystemAction = new OpenSystemAction(this);
  public final AbstractAction engineConfigAction = new EngineConfigAction(this);
  private JToggleButton selectButton;
  // All field initializers run before the constructor body, so this dispatcher already exists when
  // shortcuts are registered there.
  private final KeyDispatcher keyDispatcher = new KeyDispatcher();

  final boolean saveSystem(boolean saveAs) {
    try {
      // The chooser starts at the document's file when it has one, and otherwise at the current
      // directory.
      File file = (File) ((Document) this.documentHolder.get()).getPropertyValue("#file");
      if (file != null) {
        this.saveChooser.setDirectory(file.getParentFile());
        this.saveChooser.setSelectedFile(file);
      } else {
        this.saveChooser.setDirectory(Main.getCurrentDir());
      }

      // The save dialog is shown for Save As, when the file property is not set locally on the
      // document, or when the chosen file is not an existing writable file. It proposes the
      // document name in the current directory. Cancelling the dialog returns false, and nothing
      // is written.
      if (saveAs || !this.getCurrentDocument().isPropertyLocal("#file") || !(this.saveChooser.selectedFile != null && this.saveChooser.selectedFile.isFile()) || !(this.saveChooser.selectedFile != null && this.saveChooser.selectedFile.canWrite())) {
        file = new File(Main.getCurrentDir(), (String) this.getCurrentDocument().getPropertyValue("#name"));
        this.saveChooser.setDirectory(file.getParentFile());
        this.saveChooser.setSelectedFile(file);
        if (!this.saveChooser.saveFile(messages.getString("si_saveSystemAs"), "xml")) {
          return false;
        }

        this.setCurrentFile(this.saveChooser.selectedFile);
        Main.setCurrentDir(this.saveChooser.selectedFile.getParentFile());
      }

      Document doc = this.cloneDocument();
      boolean noOverlapErrors = true;
      File file1 = this.saveChooser.selectedFile;
      final String saveErrorMessage = messages.getString("si_saveErrorMessage");
      // For .xta targets, compared case-insensitively, a clone is compiled first. The result is
      // false when compilation yields no system or the engine fails, and this thread blocks on
      // join until the answer arrives. Overlap findings, when enabled, are published to the
      // problem list on the event thread.
      if (file1.getName().toUpperCase().endsWith(".xta".toUpperCase())) {
        final ArrayList problems = new ArrayList();
        final ArrayList referenceProblems = new ArrayList(problems);
        final SwingFuture noOverlapErrorsAsync = new SwingFuture();
        this.engine.getSystem(doc, referenceProblems).thenAccept(system -> {
          if (Main.mainOptions.checkOverlaps) {
            this.checkOverlaps(doc, problems);
          }
          SwingUtilities.invokeLater(() -> this.problemsHolder.put(problems));
          noOverlapErrorsAsync.complete(system != null);
        }).exceptionally(e -> {
          // no engine to compile with: the file is still written, with the warning
          noOverlapErrorsAsync.complete(false);
          return null;
        });
        noOverlapErrors = (Boolean) noOverlapErrorsAsync.join();
      }
      // The clone is written, not the live document. The live document's settingsChanged flag is
      // cleared afterwards, and .xta saves also export the queries.
      doc.save(file1);
      this.getCurrentDocument().setProperty("#settingsChanged", null);
      if (file1.getName().toUpperCase().endsWith(".xta".toUpperCase())) {
        this.queriesTab.exportQueries();
      }

      this.setCurrentFile(file1);
      // The clone's versions become the saved baseline that confirmDiscardChanges compares
      // against. The warning for a failed compile is queued on the event queue, after the file has
      // already been written.
      this.savedVersion = doc.getVersion();
      this.savedQueryVersion = doc.getQueryList().getVersion();
      final boolean finalNoOverlapErrors = noOverlapErrors;
      EventQueue.invokeLater(() -> {
        if (!finalNoOverlapErrors) {
          Main.warningDialog.showMessage(saveErrorMessage);
        }
      });
      this.addRecentFile(file1);

      return true;
    } catch (Exception e) {
      e.printStackTrace();
      Main.errorDialog.handleException(e);
      return false;
    }
  }

  // Returns true when the caller may proceed. Changes count as unsaved if the document version,
  // the query list version or the settings flag differ from the last save or load. Closing the
  // dialog or Cancel aborts; Save proceeds only if saving succeeds.
  public final boolean confirmDiscardChanges() {
    Document doc = this.getCurrentDocument();
    if (doc != null && (!doc.getVersion().equals(this.savedVersion) || this.savedQueryVersion != doc.getQueryList().getVersion() || doc.hasFlag("#settingsChanged"))) {
      Object[] options = new Object[]{messages.getString("si_saveOptions_save"), messages.getString("si_saveOptions_dontSave"), messages.getString("si_saveOptions_cancel")};

      switch (JOptionPane.showOptionDialog(this, messages.getString("si_unsavedMessage"), messages.getString("si_saveSystem"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, (Icon) null, options, (Object) null)) {
        case JOptionPane.CLOSED_OPTION:
        // The option indices follow the options array: 0 is Save, 1 is Don't Save and 2 is Cancel.
        case 2:
          return false;
        case 0:
          return this.saveSystem(false);
        case 1:
          return true;
      }
    }

    return true;
  }

  // Opens the file, makes its folder the current directory and records it as a recent file. When
  // the verification, Gantt or coverage tab is selected, a system update check is queued so that
  // tab sees the newly loaded model.
  public final void loadFileIntoTabs(File file) throws IOException {
    this.openUri(file.toURI(), false);
    Main.setCurrentDir(file.getParentFile());
    this.addRecentFile(file);
    SystemTab tab = (SystemTab) this.tabs.getSelectedComponent();
    if (tab == this.verificationTab) {
      EventQueue.invokeLater(this::checkSystemUpdate);
    } else if (tab == this.ganttTab) {
      EventQueue.invokeLater(this::checkSystemUpdate);
    } else if (tab == this.simulatorTab) {
      EventQueue.invokeLater(this::checkSystemUpdate);
    }
  }

  // MalformedURLException is a subclass of IOException and is caught first, so it is rethrown
  // unchecked, while other I/O failures only show their message.
  public final void openSystem(File file) {
    try {
      this.loadFileIntoTabs(file);
    } catch (MalformedURLException e) {
      throw new RuntimeException(e);
    } catch (IOException e) {
      Main.errorDialog.showMessage(e.getMessage());
    }
  }

  // Recording a file rebuilds the menu, so its numbering follows the order of the options' list.
  private void addRecentFile(File file) {
    Main.mainOptions.addRecentFile(file);
    this.updateRecentMenu();
  }

  // The menu is disabled when the list is empty. Once the item count matches the list, each item
  // gets the path at its index and a one-based number: with three recent files, list entries 0, 1
  // and 2 show as numbers 1, 2 and 3.
  private void updateRecentMenu() {
    this.openRecentMenu.setEnabled(!Main.mainOptions.recentOpenedFiles.isEmpty());
    this.syncRecentMenuItems();
    Component[] menuItems = this.openRecentMenu.getMenuComponents();
    for (int i = 0; i < menuItems.length; i++) {
      if (menuItems[i] instanceof RecentFileMenuItem) {
        ((RecentFileMenuItem) menuItems[i]).setFile((String) Main.mainOptions.recentOpenedFiles.get(i), i + 1);
      }
    }
  }

  // Returns early when the counts already match. Surplus items are removed from the top and new
  // ones appended, because updateRecentMenu reassigns every item's file anyway.
  private void syncRecentMenuItems() {
    final int openedFilesCount = Main.mainOptions.recentOpenedFiles.size();

    if (this.openRecentMenu.getMenuComponentCount() == openedFilesCount) return;

    // Remove surplus menu items
    while (this.openRecentMenu.getMenuComponentCount() > openedFilesCount) {
      this.openRecentMenu.remove(0);
    }
    // Add menu items for new files
    while (this.openRecentMenu.getMenuComponentCount() < openedFilesCount) {
      this.openRecentMenu.add(new RecentFileMenuItem(this));
    }
  }

  // A missing file is dropped from the options' list, and its menu item, found by comparing
  // tooltip text with the path, is removed; the menu is disabled if no entries remain. An existing
  // file is opened only after the user confirms discarding unsaved changes.
  final void openRecentFile(File file) {
    if (!file.exists()) {
      Main.mainOptions.recentOpenedFiles.remove(file.getPath());

      if (Main.mainOptions.recentOpenedFiles.isEmpty()) {
        this.openRecentMenu.setEnabled(false);
      }

      File finalFile = file;
      Optional<JMenuItem> item = Arrays.stream(this.openRecentMenu.getMenuComponents()).filter(menuItem -> {
        return menuItem instanceof JMenuItem && ((JMenuItem) menuItem).getToolTipText().equals(finalFile.getPath());
      }).<JMenuItem>map(JMenuItem.class::cast).findFirst();

      item.ifPresent(this.openRecentMenu::remove);

      JOptionPane.showMessageDialog(this, file, "File missing!", JOptionPane.INFORMATION_MESSAGE);
    } else if (this.confirmDiscardChanges()) {
      this.openSystem(file);
    }
  }

  // Builds the HTML license line: a null or blank licensee gives a notice that there is no license
  // information. The icon is 64 pixels scaled by the font scale and rounded, so a scale of 1.5
  // gives 96 by 96.
  private void showAboutDialog(String s) {
    String message;
    if (s == null || s.isBlank()) {
      message = "<br><b>(no license information)</b><br>";
    } else {
      message = "<br><b>Licensed to " + s + "</b><br>";
    }
    Icon icon = IconLoader.createSizedImageIconFromResource("talvitec.svg", Math.round(64.0F * Main.mainOptions.fontScale),
            Math.round(64.0F * Main.mainOptions.fontScale));
    JOptionPane.showMessageDialog(this, Main.createHTMLMessage(this, MessageFormat.format(messages.getString("si_aboutMessage"), Main.getLongVersion(), message)), messages.getString("si_aboutMessage_title"), JOptionPane.INFORMATION_MESSAGE, icon);
  }
  private final AboutDialog aboutDialog;
  // The dialog reloads its options each time before it is centered on this frame and shown.
  public final void showAboutDialogWindow() {
    this.aboutDialog.loadOptions();
    this.aboutDialog.setLocationRelativeTo(this);
    this.aboutDialog.setVisible(true);
  }

  // The licensee is fetched from the engine and shown on the event thread. On failure the dialog
  // still appears, with the no-license notice.
  public final void acceptLicense() {
    engine.getLicensee().swingAccept(this::showAboutDialog)
          .swingExceptionally(e -> {
            this.showAboutDialog(null);
          });
  }

  // The engine is disconnected and the old system dropped before loading, so no tab works against
  // a system from the previous document. It reconnects afterwards, also when the file is no model
  // and the previous document stays.
  public final void openUri(URI uri, boolean autoGenName) throws IOException {
    this.engine.forceDisconnect();
    this.setSystem((TalvitecSystem) null);
    try {
      this.loadDocument(uri, autoGenName);
    } finally {
      this.connectToEngine();
    }
    // The queries tab reloads when it is the selected tab, after the reconnect has been started.
    if (this.tabs.getSelectedComponent() == this.queriesTab) {
      this.queriesTab.autoLoad();
    }
  }

  // Setting a file also renames the document to the file name, points the save chooser at the file
  // and updates the current directory. A null file clears the name as well.
  private void setCurrentFile(File file) {
    this.getCurrentDocument().setProperty("#file", file);
    if (file != null) {
      this.getCurrentDocument().setProperty("#name", file.getName());
      this.saveChooser.setSelectedFile(file);
      Main.mainOptions.currentDir = file.getAbsoluteFile().getParentFile();
    } else {
      this.getCurrentDocument().setProperty("#name", (Object) null);
    }

  }

  private void setDocumentName(String value) {
    this.getCurrentDocument().setProperty("#name", value);
  }

  // Runs only if the user confirms discarding unsaved changes. Resources are released and options
  // saved, then the language server (if started) is killed and the engine disconnected, and the
  // JVM exits with status 0.
  public final void exitApplication() {
    if (this.confirmDiscardChanges()) {
      ResourceReleaser.release();
      Main.saveOptions();

      for (int i = 0; i < this.tabs.getComponentCount(); ++i) {
        this.tabs.getComponentAt(i);
      }

      // If we called the exit action, the language server needs to exit as well.
      LanguageServer.initializedInstance().ifPresent(LanguageServer::kill);

      this.engine.forceDisconnect();
      System.exit(0);
    }
  }

  // Each load gets a fresh prototype whose name property notifies propertyListener, so name
  // changes of the loaded document reach this frame.
  final DefaultDocumentPrototype createDocumentLoader() {
    DefaultDocumentPrototype loader = new DefaultDocumentPrototype();
    loader.getProperty("#name").addListener(this.propertyListener);
    return loader;
  }

  private void loadDocument(URI uri, boolean autoGenName) throws IOException {
    ((ArrayList) this.problemsHolder.get()).clear();
    // The problem list is cleared, refilled by the loader, and then listeners are notified. The
    // new document's settingsChanged flag is cleared so that loading does not look like an edit.
    Document document = this.createDocumentLoader().load(uri, (List) this.problemsHolder.get());
    this.documentHolder.put(document);
    this.problemsHolder.fireChange(Repository.ChangeType.UPDATED);
    document.setProperty("#settingsChanged", (Object) null);
    if ("file".equals(uri.getScheme()) && !uri.getPath().contains("com/talvitec/resource/default.xml") && !autoGenName) {
      this.setCurrentFile(new File(uri.getPath()));
    } else {
      String query = uri.getQuery();
      String name = null;
      if (query != null) {
        String[] arg = query.split("&");

        for (int i = 0; i < arg.length; ++i) {
          String args = arg[i];
          int pos;
          if ((pos = args.indexOf("name=")) >= 0) {
            name = URLDecoder.decode(args.substring(pos + 5), StandardCharsets.UTF_8);
          }
        }
      }

      // Without such a parameter, the last path segment of the URI's URL is used, or "new
      // document.xml" if that conversion throws.
      this.setDocumentName(Objects.requireNonNullElseGet(name, () -> {
        try {
          return (new File(uri.toURL().getPath())).getName();
        } catch (Exception e) {
          return "new document.xml";
        }
      }));
    }

    // The baselines are reset to the loaded document, so it starts unmodified. A null
    // updateCheckedVersion makes the next shouldUpdateSystem return true without asking. The
    // command manager is then re-bound to the selected tab.
    this.savedVersion = document.getVersion();
    this.savedQueryVersion = document.getQueryList().getVersion();
    this.updateCheckedVersion = null;
    this.updateCommandManager();
    this.queriesTab.autoLoad();
  }

  // Follows the same steps as openUri for the bundled default model: the engine is disconnected,
  // the old system dropped and the default loaded, then the file and name are cleared. I/O or URI
  // errors only show their message.
  public final void newSystem() {
    try {
      this.engine.forceDisconnect();
      this.updateCheckedVersion = null;
      this.setSystem((TalvitecSystem) null);
      this.loadDocument(ClassLoader.getSystemResource("com/talvitec/resource/default.xml").toURI(), false);
      this.setCurrentFile((File) null);
      this.setDocumentName((String) null);
      this.connectToEngine();
    } catch (IOException | URISyntaxException e) {
      Main.errorDialog.showMessage(e.getMessage());
    }
  }

  // A compile is due only when the document version differs from the last compiled one. Equal
  // versions return false with no dialog. With no compiled version yet, it returns true without
  // asking; otherwise the user confirms in a choice dialog.
  public final boolean shouldUpdateSystem() {
    String version = this.getCurrentDocument().getVersion();
    String message = messages.getString("si_shouldUpdateSystemMessage");
    return !version.equals(this.updateCheckedVersion) && (this.updateCheckedVersion == null || Main.choiceDialog.confirm(message));
  }

  // When no recompile is due, the engine still receives the document's current settings.
  private void checkSystemUpdate() {
    if (this.shouldUpdateSystem()) {
      this.uploadCurrentSystem();
    } else {
      this.engine.setOptionSettings(this.getCurrentDocument().getSettings());
    }
  }

  // One clone serves both the engine compile and the language server upload, so both see the same
  // snapshot.
  public final void uploadCurrentSystem() {
    Document doc = this.cloneDocument();
    compileSystem(doc);
    uploadToServer(doc);
  }

  // Holds the latest language-server upload. A newer upload cancels the previous one without
  // interrupting it, since cancel is called with false.
  private SwingFuture<?> uploadFuture;
  public final void uploadToServer(Document doc) {
    // Nothing is sent until a language server has been initialized. Upload failures go to the
    // error dialog on the event thread.
    LanguageServer.initializedInstance().ifPresent(ls -> {
      if (uploadFuture != null) uploadFuture.cancel(false);
      uploadFuture = ls.upload(doc);
      uploadFuture.swingExceptionally(Main.errorDialog::handleException);
    });
  }

  // The engine compiles the document and then builds the LSC process, both writing into one
  // problem list. On the event thread, the system's settings go to the engine, overlaps are
  // checked if enabled, and the problems are published. A null system means syntax errors and
  // shows a message; otherwise it becomes the current system and the server is marked available.
  // The returned future completes with the system, or with null.
  public final SwingFuture compileSystem(Document doc) {
    SwingFuture future = new SwingFuture();
    final ArrayList problems = new ArrayList();
    engine.getSystem(doc, problems)
      .swingExceptionally(Main::showNonLicenseException)
      .thenAccept(system -> engine.getLscProcess(doc, problems)
        .swingAccept(lscProcess -> {
          EngineSettings options;
          if (system != null && (options = system.getDocument().getSettings()) != null) {
            engine.setOptionSettings(options);
          }

          if (Main.mainOptions.checkOverlaps) {
            this.checkOverlaps(doc, problems);
          }

          problemsHolder.put(problems);

          if (system == null) {
            Main.errorDialog.showMessage(messages.getString("si_syntaxErrorsMessage"));
          } else {
            SystemInspector.this.setSystem(system);
            SystemInspector.this.setServerAvailable(true);
          }

          future.complete(system);
        })
      );

    return future;
  }

  // Overlap findings are appended to the given list. An exception in the visitor is shown but
  // swallowed, so compiling or saving continues.
  private void checkOverlaps(Document document, ArrayList errors) {
    final OverlapChecker visitor = new OverlapChecker(this, errors);

    try {
      document.accept(visitor);
    } catch (Exception e) {
      Main.errorDialog.handleException(e);
    }
  }

  /***************************************************************************
   * Methods handling zooming
   **************************************************************************/

  public final void setZoomEnabled(boolean enable) {
    // Zoom-to, zoom in and zoom out follow one flag. Zoom-to-fit has its own setter because tabs
    // report the two capabilities separately through zoomListener.
    this.zoomToAction.setEnabled(enable);
    this.zoomInAction.setEnabled(enable);
    this.zoomOutAction.setEnabled(enable);
  }

  public final void setZoomToFitEnabled(boolean enabled) {
    this.zoomToFitAction.setEnabled(enabled);
  }

  // Each readable .jar in the plugins folder is loaded through its own class loader using the
  // class named by the manifest's Talvitec-Plugin attribute. A constructor taking the registry is
  // preferred, with the no-argument constructor as fallback. Failures are logged per file and
  // never stop the other plugins.
  private void loadPlugins(File installDir) {
    File pluginsDir = new File(installDir, "plugins");
    File[] pluginFiles;
    // Only readable files ending in .jar (case-insensitive) are considered. If the plugins folder
    // is missing, listFiles returns null and nothing is loaded.
    if ((pluginFiles = pluginsDir.listFiles((dir, name) -> {
      return (new File(dir, name)).canRead() && name.toLowerCase().endsWith(".jar");
    })) != null && pluginFiles.length != 0) {
      File[] plugins = pluginFiles;
      URL[] urls = new URL[1];

      for (File file : plugins) {
        try {
          JarFile jarFile = new JarFile(file, false, ZipFile.OPEN_READ);
          Manifest manifest;
          if ((manifest = jarFile.getManifest()) == null) {
            System.err.println(file + ": no manifest");
          } else {
            Attributes attributes;
            // A manifest with no main attributes gets the same message as one that lacks the
            // plugin attribute.
            if ((attributes = manifest.getMainAttributes()) != null && !attributes.isEmpty()) {
              String className;
              if ((className = attributes.getValue("Talvitec-Plugin")) == null) {
                System.err.println(file + ": no Talvitec-Plugin in manifest");
              } else {
                urls[0] = file.toURI().toURL();
                // Each plugin gets its own URLClassLoader with the system class loader as parent.
                // The urls array is reused and holds only the current jar.
                ClassLoader classLoader = new URLClassLoader(urls, ClassLoader.getSystemClassLoader());
                Class pluginClass = classLoader.loadClass(className);
                Object obj = null;

                try {
                  // If the registry constructor is missing or its body throws, the no-argument
                  // constructor is tried. If that fails too, obj stays null and nothing is added.
                  obj = pluginClass.getConstructor(Registry.class).newInstance(this.registry);
                } catch (NoSuchMethodException | InvocationTargetException noSuchMethodException) {
                  obj = null;
                }

                if (obj == null) {
                  try {
                    obj = pluginClass.getConstructor().newInstance();
                  } catch (NoSuchMethodException | InvocationTargetException noSuchMethodException) {
                  System.err.println(file + ": " + noSuchMethodException);
                  }
                }

                // Objects that are not Plugin instances are skipped without a message. Each
                // workspace of a plugin becomes its own tab.
                if (obj instanceof Plugin) {
                  Plugin plugin = (Plugin) obj;
                  PluginWorkspace[] workspaces;
                  int index = (workspaces = plugin.getWorkspaces()).length;

                  for (int i = 0; i < index; ++i) {
                    PluginWorkspace workspace = workspaces[i];
                    PluginWorkspaceView view = new PluginWorkspaceView(workspace);
                    // A plugin tab is placed before the first tab with a higher zoom level, and
                    // after any with an equal level. With tabs at levels 0, 10 and 20 and a
                    // workspace at 10, the search stops at index 2, so the new tab goes between
                    // the 10 and the 20 tab. Every existing tab is cast to SystemTab here.
                    int order = view.getZoomLevel();

                    int position;
                    for (position = 0; position < this.tabs.getTabCount(); ++position) {
                      SystemTab tab = (SystemTab) this.tabs.getComponentAt(position);
                      if (order < tab.getZoomLevel()) {
                        break;
                      }
                    }

                    this.tabs.insertTab(workspace.getTitle(), workspace.getIcon(), view, workspace.getTitleToolTip(), position);
                  }
                }
              }
            } else {
              System.err.println(file + ": no Talvitec-Plugin in manifest");
            }
          }
        } catch (IOException | InstantiationException | ClassNotFoundException | IllegalAccessException e) {
          System.err.println(file + ": " + e);
        }
      }

    }
  }

  /***************************************************************************
   * Document change listeners
   */

  public final void executed(CommandManager manager, Command command) {
    // Each executed, undone or redone command marks the frame modified and fires an UPDATED change
    // on the document repository, so document listeners refresh. Only commands from the manager
    // attached in updateCommandManager arrive here.
    this.modified = true;
    this.documentHolder.fireChange(Repository.ChangeType.UPDATED);
  }

  public final void undone(CommandManager manager, Command command) {
    this.modified = true;
    this.documentHolder.fireChange(Repository.ChangeType.UPDATED);
    // Undo and redo also select the element the command touched, but only while the editor tab is
    // active.
    if (this.activeTab == this.editorTab) {
      this.editorTab.selectElement(command.getModifiedElement());
    }

  }

  public final void redone(CommandManager manager, Command command) {
    this.modified = true;
    this.documentHolder.fireChange(Repository.ChangeType.UPDATED);
    if (this.activeTab == this.editorTab) {
      this.editorTab.selectElement(command.getModifiedElement());
    }

  }

  // Turns a pasted multi-line value into one trimmed line. Each line break character becomes a
  // space before trimming, so "AB\r\nCD\n" becomes "AB  CD".
  private static String flattenLine(String s) {
    return s.replace('\n', ' ').replace('\r', ' ').trim();
  }

  // Manual fallback when a lease cannot be fetched automatically. The key and request text are
  // shown read-only, a click on the request area copies it, and the user pastes the lease into the
  // area below. The panel layout is set to a vertical box after the parts are added.
  private void showLeaseInstallDialog(String key, String lease) {
    JPanel pane = new JPanel();
    JTextField keyField = new JTextField();
    keyField.setText(key);
    keyField.setEditable(false);
    JTextArea requestArea = new JTextArea(15, 80);
    requestArea.setEditable(false);
    requestArea.setText(lease);
    Font plainMono = new Font("Monospaced", requestArea.getFont().getStyle(), requestArea.getFont().getSize());
    requestArea.setFont(plainMono);
    requestArea.setToolTipText("Click to copy the request into clipboard");
    requestArea.addMouseListener(new CopyTextClickListener(requestArea));
    JScrollPane requestScroll = new JScrollPane(requestArea);
    JEditorPane linkPane = new JEditorPane("text/html", "Submit the above to <a href=\"https://licensing.example/lease/\">https://licensing.example/lease/</a> and paste the obtained lease below:");
    linkPane.setBackground(this.getBackground());
    ((HTMLDocument) linkPane.getDocument()).getStyleSheet().addRule("body{font-family:verdana,helvetica,arial,sans-serif;}");
    linkPane.addHyperlinkListener(new HyperlinkHandler(linkPane));
    linkPane.setEditable(false);
    JTextArea leaseArea = new JTextArea(15, 80);
    leaseArea.setFont(plainMono);
    JScrollPane leaseScroll = new JScrollPane(leaseArea);
    JLabel heading = new JLabel("Automatic lease fetching failed. Please get the lease using the information below:");
    heading.setFont(heading.getFont().deriveFont(Font.BOLD));
    heading.setForeground(Color.RED);
    pane.add(heading);
    pane.add(new JLabel("License key:"));
    pane.add(keyField);
    pane.add(requestScroll);
    pane.add(linkPane);
    pane.add(leaseScroll);
    pane.setLayout(new BoxLayout(pane, BoxLayout.Y_AXIS));
    // On OK the pasted lease is flattened and installed. Success shows a confirmation and rechecks
    // the system; failure shows the error and reopens this dialog with the same key and request so
    // the user can retry. Cancel does nothing.
    if (JOptionPane.showConfirmDialog(this, pane, "License installation", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
      String installLease = flattenLine(leaseArea.getText());
      engine.leaseInstall(installLease)
        .swingAccept(_success -> {
          JOptionPane.showMessageDialog(this, "The lease has been successfully installed.\nThank You!", "License installation", JOptionPane.INFORMATION_MESSAGE);
          this.checkSystemUpdate();
        })
        .swingExceptionally(e -> {
          Main.errorDialog.showTitledMessage("License installation", e.getMessage());
          showLeaseInstallDialog(key, lease);
        });
    }
  }

  private final LeaseDialogPanel leasePanel = new LeaseDialogPanel();

  // true while a lease dialog is scheduled or shown
  private boolean leaseDialogOpen = false;

  // The flag is cleared as soon as the dialog closes, so later failures can request it again. A
  // blank key or binding shows an error, moves the focus target to that field and rechecks the
  // license, which reopens the dialog while no licensee is known.
  private void showLeaseDialog() {
    int choice = JOptionPane.showConfirmDialog(this, leasePanel, LeaseDialogPanel.getTitle(), JOptionPane.OK_CANCEL_OPTION);
    leaseDialogOpen = false;
    if (choice == JOptionPane.OK_OPTION) {
      final String key = flattenLine(leasePanel.keyField.getText());
      final String binding = flattenLine(leasePanel.bindingField.getText());

      if (key.isBlank()) {
        Main.errorDialog.showMessage("License key cannot be blank");
        leasePanel.focusTarget = leasePanel.keyField;
        leasePanel.keyField.requestFocusInWindow();
        this.checkLicenseAfterFailure();
        return;
      } else if (binding.isBlank()) {
        Main.errorDialog.showMessage("License-device binding period must be a positive integer");
        leasePanel.focusTarget = leasePanel.bindingField;
        leasePanel.bindingField.requestFocusInWindow();
        this.checkLicenseAfterFailure();
        return;
      }

      // An empty or null lease request means no manual step is needed, so success is shown and the
      // system rechecked. A non-empty request opens the manual install dialog. Failures show a
      // message and recheck the license.
      engine.getLeaseRequest(key, binding)
        .swingExceptionally(e -> {
          JOptionPane.showMessageDialog(this, e.getMessage(), LeaseDialogPanel.getTitle(), JOptionPane.ERROR_MESSAGE);
          this.checkLicenseAfterFailure();
        })
        .swingAccept(leaseRequest -> {
          if (leaseRequest == null || leaseRequest.isEmpty()) {
            JOptionPane.showMessageDialog(this, LeaseDialogPanel.getSuccessMessage(), LeaseDialogPanel.getTitle(), JOptionPane.INFORMATION_MESSAGE);
            this.checkSystemUpdate();
          } else {
            showLeaseInstallDialog(key, leaseRequest);
          }
        })
        .swingExceptionally(e -> {
          Main.errorDialog.handleException(e);
          this.checkLicenseAfterFailure();
        });
    }
  }

  // Requests the lease dialog again only when the engine reports a null or blank licensee.
  private void checkLicenseAfterFailure() {
    engine.getLicensee().thenAccept(s -> {
      if (s == null || s.isBlank()) {
        this.requestLeaseDialog();
      }
    });
  }

  // The flag lets at most one lease dialog be queued or open at a time; any request made while it
  // is set is dropped.
  public final void requestLeaseDialog() {
    if (!this.leaseDialogOpen) {
      this.leaseDialogOpen = true;
      SwingUtilities.invokeLater(this::showLeaseDialog);
    }
  }
}
