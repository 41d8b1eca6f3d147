/*
 * Presents the current document's queries as a tab with a query list, an editor and a status list,
 * built from an XML layout. Whenever the repository replaces the document, the tab rebuilds its
 * list model and moves its listeners to the new queries. Queries are imported and exported as ".q"
 * files placed beside the model file. Verification gathers the non-blank selected queries, starts
 * a worker and shows a modal dialog until it is closed. Fonts scale on zoom, and the status icons
 * are loaded once per class, scaled by the main font scale.
 */
package unnamed;

import com.talvitec.engine.EngineOptions;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.AppendQueriesCommand;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.EventListener;
import com.talvitec.model.core2.InsertQueryCommand;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryListListener;
import com.talvitec.model.io2.QueryListStreamWriter;
import com.talvitec.model.io2.QueryListURLReader;
import com.talvitec.plugin.Repository;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionListener;

import lombok.SneakyThrows;

@ViewAnnotation(value = { "queryJList", "toggle", "queryEditor", "statusList" })
public class QueriesTab extends SystemTab {

	public static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Verifier");

	// No code in this class assigns this field; the constructor first uses it after the XML layout
	// has been inserted, as it does the editor and status list.
	JList queryJList;
	QueryListModel queryModel;

	JButton toggle;
	boolean expanded = true;
	
	QueryEditor queryEditor;
	private JList statusList;
	// Point size shared by the list renderer and the editor. It starts at the text pane font size,
	// and zoomOut keeps it at 1 or more.
	private int fontSize;

	final SimpleRepository repository;
	private final DefaultListModel statusModel = new DefaultListModel();

	private FileChooser fileHelper;

	final SystemInspector context;

	// Controller of the most recent verification run; it is reset to null whenever the document is
	// replaced.
	public VerificationController simulationDialog = null;

	public final AbstractAction reloadQueriesAction = new ReloadQueriesAction(this);
	public final AbstractAction plotsAction = new OpenQueryDialogAction(this);

	public final AbstractAction newQueryAction = new InsertQueryAtSelectionAction(this);

	public final AbstractAction appendQueryAction = new AppendQueryAction(this);
		
	public final AbstractAction deleteQueryAction = new RemoveSelectedQueriesAction(this);
	
	// The check action is enabled only when this flag is set and queries exist, and the action
	// picks up a change only when updateButtons runs.
	public boolean canCheck = false;
	public final AbstractAction checkQueryAction = new ExecuteQueriesAction(this);
	
	public final AbstractAction toggleCommentsAction = new ToggleCommentsAction(this);
	
	public final AbstractAction clearResultsAction = new ClearResultsAction(this);
	
	public final AbstractAction exportAction = new SaveQueriesAction(this);

	// The open dialog is offered the default export file as its starting selection.
	public final AbstractAction importQueriesAction = new AbstractAction() {
		public void actionPerformed(ActionEvent e) { importFile(getExportFile()); }
	};

	private static Icon okIcon, notOkIcon;
	static final Icon unknownIcon, placeholderIcon;
	private static Icon maybeOkIcon, maybeNotOkIcon;
	// Ordered as set in the static block: ok, maybe ok, maybe not ok, not ok, unknown.
	static final Icon[] statusIcons;

	final EventListener queryChangeListener = new QueryPropertyListener(this);
	private final QueryListListener queryListListener = new QueryListChangeListener(this);
	private final ListSelectionListener selectionListener = new QuerySelectionListener(this);

	// Returns null while the repository holds no document.
	@Override
	public final CommandManager getCommandManager2() {
		if (repository.get() == null) return null;
		return ((Document) repository.get()).getQueryList().getCommandManager();
	}

	// The insertion goes through the query list's command manager rather than editing the list
	// directly.
	final void insertQuery(int index) {
		queryModel.queries.getCommandManager().execute(new InsertQueryCommand(queryModel.queries, index));
	}

	final void selectQuery(int index) {
		// The check keeps an existing multi-selection that already contains the index, because
		// setSelectedIndex would replace that selection with a single row.
		if (!queryJList.isSelectedIndex(index)) queryJList.setSelectedIndex(index);
	}

	public final void applyOptions(EngineOptions options) {
		queryEditor.setEngineOptions(options);
	}

	public QueriesTab(SystemInspector context, SimpleRepository repository) {
		this.context = context;
		this.repository = repository;

		// On replacement the chosen file, the chosen directory and the previous controller are
		// forgotten.
		repository.addListener(Repository.ChangeType.REPLACED, evt -> {
			this.fileHelper.selectedFile = null;
			this.fileHelper.directory = null;

			simulationDialog = null;
			if (repository.get() != null) {
				QueryListModel model = new QueryListModel(((Document) repository.get()).getQueryList());
				// Listeners are removed from the old model and its queries before switching, so
				// edits in the old document no longer reach this tab.
				if (queryModel != null) {
					queryModel.removeQueryListener(queryListListener);
					for (Query query : queryModel.queries)
						query.removeListener(queryChangeListener);
					queryModel.detachListener();
				}

				queryModel = model;
				for (Query query : model.queries) 
					query.addListener(queryChangeListener);
					
				model.addQueryListener(queryListListener);

				queryJList.setModel(queryModel);
				// This is called after the model is installed on the list, so a query it adds
				// shows up immediately.
				queryModel.ensureQueryExists();
				queryEditor.commandManager = getCommandManager2();
				// The main window's Options menu edits the new document's settings.
				context.optionsPopup.setElement((Document) repository.get());
				updateButtons();
			}
		});

		setCanZoom(true);
		fileHelper = new FileChooser(context);
		fileHelper.addFilter("q", bundle.getString("v_queriesFile"));

		new SwixmlEngine(this).insertSwixml("xml/Verifier.xml", this);

		// This is null if no document exists yet; the replacement listener sets it again once one
		// arrives.
		queryEditor.commandManager = getCommandManager2();

		fontSize = defaultFontSize();
		queryJList.setCellRenderer(new QueryCellRenderer(this, fontSize));
		queryJList.addListSelectionListener(selectionListener);
		// The selection listener was added just above, so selecting row 0 here already notifies
		// it.
		queryJList.setSelectedIndex(0);
		queryJList.addMouseListener(new QueryPopupMouseListener(this, context.registry));
		
		queryEditor.setFontSize(fontSize);
		
		// attach auto-completion to the formula editor
		AutoCompleter completer = new AutoCompleter(context, queryEditor.formulaEditor);
		queryEditor.formulaEditor.getDocument().addDocumentListener(completer);
		// The completion key is bound in the input map and the action map under the same key, the
		// action's Name value; both entries must agree for the key to trigger completion.
		queryEditor.formulaEditor.getInputMap().put(AutoCompleter.AUTOCOMPLETE_START_KEY, completer.autocompleteAction.getValue("Name"));
		queryEditor.formulaEditor.getActionMap().put(completer.autocompleteAction.getValue("Name"), completer.autocompleteAction);
		queryEditor.formulaEditor.addCaretListener(completer);
		// The context's resize listener follows the editor's focus and mouse events.
		queryEditor.formulaEditor.addFocusListener(context.resizeListener);
		queryEditor.formulaEditor.addMouseListener(context.resizeListener);

		statusList.setModel(statusModel);
		statusList.setBackground(getBackground());
		statusList.setCellRenderer(new QueryStatusCellRenderer(this));
	}

	@Override
	public final String getTitle() { return bundle.getString("v_tabname"); }
	@Override
	public final String getToolTip() { return bundle.getString("v_tabtooltip"); }
	@Override
	public final Icon getIcon() { return null; }

	// The file comes from the document's "#file" property and may be null, which getExportFile
	// handles.
	private File getFile() {
		return (File) ((Document) repository.get()).getPropertyValue("#file");
	}

	private String getFileName() {
		return (String) ((Document) repository.get()).getPropertyValue("#name");
	}

	// The URL constructor's checked exception propagates without a throws clause.
	@SneakyThrows
	final void importFile(File file) {
		fileHelper.setSelectedFile(file);
		if (fileHelper.openFile(bundle.getString("v_importQueries"))) {
			// If the current list is blank it is emptied first, so the imported queries replace it
			// instead of following it.
			if (queryModel.queries.isBlank()) {
				queryModel.removeAllQueries();
			}

			loadQueries(new URL("file", null, fileHelper.getSelectedPath()));
		}
	}

	private void loadQueries(URL url) {
		try {
			// The read queries are appended through a command on the existing list, not installed
			// as a new list.
			QueryList list = new QueryListURLReader(url).read((Document) repository.get());
			queryModel.queries.getCommandManager().execute(new AppendQueriesCommand(queryModel.queries, list));
		} catch (IOException e) {
			// On a read error the existing queries are kept, and a placeholder restored if none remain.
			queryModel.ensureQueryExists();
			Main.errorDialog.showMessage(bundle.getString("v_errorLoadingQuery") + " " + e.getMessage());
		} finally {
			// This runs whether or not reading succeeded, so the chooser remembers the source
			// either way. For example, a network URL with query "id=7&name=my%20model.q" decodes
			// to "my model.q" and becomes the base name "my model".
			File file = new File(url.getPath());
			if ("file".equals(url.getProtocol())) {
				fileHelper.setSelectedFile(file);
			} else { // network
				String name = file.getName();
				String query = url.getQuery();
				if (query != null) {
					for (String s : query.split("&")) {
						int i = s.indexOf("name=");
						if (i >= 0) 
							name = URLDecoder.decode(s.substring(i + 5), StandardCharsets.UTF_8);
					}
				}

				if (name.endsWith(".q")) {
					importNamedQuery(name.substring(0, name.lastIndexOf('.')));
				} else importNamedQuery(name);
			}
		}
	}

	@Override
	public final int getZoomLevel() { return 400; }

	// The stream is flushed and closed even if writing fails. Any IOException from opening,
	// writing or closing shows a single error dialog.
	public final void exportQueries() {
		fileHelper.setSelectedFile(getExportFile());
		if (fileHelper.saveFile(bundle.getString("v_exportQueries"), "q")) {
			try {
				OutputStream stream = fileHelper.openOutputStream();
				try {
					new QueryListStreamWriter(stream).write(queryModel.queries, Main.getVersion());
				} finally {
					stream.flush(); stream.close();
				}
			} catch (IOException e) {
				Main.errorDialog.showMessage(bundle.getString("v_errorSavingProperties"));
			}
		}
	}

	// The extension is swapped for ".q" in the same directory, so "/models/train.xml" gives
	// "/models/train.q". Only a dot past index 1 is cut, so "a.xml" gives "a.xml.q".
	public final File getExportFile() {
		File file = getFile();
		if (file == null) 
			file = new File(Main.mainOptions.currentDir, getFileName());

		String name = file.getName();
		int i = name.lastIndexOf('.');
		if (i > 1) name = name.substring(0, i);

		// The absolute form guarantees a parent directory even for a bare relative name.
		return new File(file.getAbsoluteFile().getParentFile(), name + ".q");
	}

	// Only sets the chooser's default file in the current directory; nothing is read here.
	private void importNamedQuery(String baseName) {
		fileHelper.setSelectedFile(new File(Main.getCurrentDir(), baseName + ".q"));
	}

	@Override
	public final void zoom(double factor) {
		// The factor applies to the default size, not the current one, so 1.5 with a default of 12
		// gives 18.
		fontSize = (int) (factor * defaultFontSize());
		refreshRenderers();
	}

	@Override
	public final void zoomIn() {
		// Each call grows the font by one point; zoomOut() shrinks it.
		fontSize++;
		refreshRenderers();
	}

	@Override
	public final void zoomOut() {
		if ((--fontSize) <= 0) fontSize = 1;
		refreshRenderers();
	}

	// The list scrolls so that the newly added status line is visible.
	public final void addStatus(String status) {
		statusModel.addElement(status);
		statusList.ensureIndexIsVisible(statusModel.size() - 1);
	}

	// Formulas are trimmed first, so queries holding only whitespace are left out.
	public final ArrayList getNonEmptyQueries() {
		ArrayList list = new ArrayList(); 

		for (Query query : queryModel.queries) 
			if (query.getFormula().trim().length() > 0) list.add(query);

		return list;
	}

	// Option 0 is "import"; choosing cancel or closing the dialog imports nothing.
	private void confirmImport(File file) throws IOException {
		Object[] options = new Object[] { bundle.getString("v_importQuery"), bundle.getString("v_cancel") };
		if (JOptionPane.showOptionDialog(this, bundle.getString("v_importQueries_message"),
				bundle.getString("v_queriesFile"), 
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, options, null) == 0)
			importFile(file);
	}

	static {
		placeholderIcon = loadIcon("selectedQuery.svg");
		okIcon = loadIcon("queryOkay.svg");
		notOkIcon = loadIcon("queryNotOkay.svg");
		unknownIcon = loadIcon("queryUnknown.svg");

		maybeOkIcon = loadIcon("queryMaybeOkay.svg"); 
		maybeNotOkIcon = loadIcon("queryMaybeNotOkay.svg");

		statusIcons = new Icon[] { okIcon, maybeOkIcon, maybeNotOkIcon, notOkIcon, unknownIcon };
	}

	private static Icon loadIcon(String name) {
		return IconConverter.loadScaledIcon(name, Main.mainOptions.fontScale);
	}

	// An unlicensed engine first connects a license, then verify runs through the chain's swingRun
	// step, and a failure goes to showNonLicenseException.
	final void checkLicenseAndVerify() {
		if (context.engine.getIsLicensed()) {
			verify();
		} else context.engine.connectLicense()
			.swingExceptionally(Main::showNonLicenseException)
			.swingRun(this::verify);
	}

	void verify() {
		Document document = (Document) repository.get();

		ArrayList list = new ArrayList();

		// The list's indices are looked up in the document's query list, so the two must keep the
		// same order.
		for (int index : queryJList.getSelectedIndices()) {
			Query query = document.getQueryList().get(index);
			if (!query.getFormula().isBlank()) list.add(query);
		}

		// The document is cloned only when the context says the system should be updated;
		// otherwise null is passed.
		Document document2 = context.shouldUpdateSystem() ? context.cloneDocument() : null;

		simulationDialog = new VerificationController(context, list, document2);
		new VerificationWorker(simulationDialog, context.engine).execute();
		
		// show the dialog modally and release it once closed
		VerificationController controller = simulationDialog;
		controller.dialog.pack();
		controller.dialog.setModal(true);
		controller.dialog.setLocationRelativeTo(controller.owner);
		controller.dialog.setVisible(true);
		controller.dialog.dispose();
		controller.dialog = null;
	}

	// Offers to import the export file only when the list is blank and that file exists. An
	// IOException from the import also skips ensureQueryExists.
	public final void autoLoad() {
		try {
			if (queryModel.queries.isBlank()) {
				File file = getExportFile();
				if (file.exists()) confirmImport(file);
			}

			queryModel.ensureQueryExists();
		} catch (IOException e) {

		}
	}
	
	@Override
	public final void update() { autoLoad(); }

	// Deleting needs at least one query, and checking additionally needs canCheck.
	final void updateButtons() {
		boolean hasQueries = queryModel.getSize() > 0;

		deleteQueryAction.setEnabled(hasQueries); 
		checkQueryAction.setEnabled(hasQueries && canCheck);
	}

	// The base size is the look-and-feel's "TextPane.font" size, which also drives zoom(factor).
	private static int defaultFontSize() {
		return UIManager.getDefaults().getFont("TextPane.font").getSize();
	}

	// A new renderer is built each time because the renderer receives the font size when it is
	// constructed.
	private void refreshRenderers() {
		queryJList.setCellRenderer(new QueryCellRenderer(this, fontSize));
		queryEditor.setFontSize(fontSize);
	}

}
