/*
 * Generates model-checker traces that cover the model's edges, and turns those traces into
 * test-case files. Each of the three run methods hands queries to runQuery, which loads the
 * system, runs one query and adds the resulting trace to the shared cumulative `coverage` filter
 * and to a filter for that trace only. Depth and edge runs first inject the helper variables
 * __reach__ and __single__ into the model, and restore the original declaration or assignment
 * afterwards. writeTestCases then reads marker comments in the system declaration and renders each
 * entry's trace through TestCodeWriter into numbered files.
 */
package unnamed;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.io2.Problem;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JOptionPane;

@ViewAnnotation(value={"queryCombo", "queryOrderCombo", "queryTraceCombo", "depthText", "depthOrderCombo", "depthTraceCombo", "procCombo", "edgeCombo", "edgeOrderCombo", "edgeTraceCombo", "traces", "covStatistics"})
public final class CoverageRunner {

	// Cumulative coverage over every query run since the last setSystem; the depth and edge loops
	// read it to decide whether to continue or to skip edges.
	ChoiceFilter coverage;
	private final VariableFilter variableFilter;
	private final SystemInspector project;
	// Shared with the TestCodeWriter built in writeTestCases. It is keyed by property XPath and
	// cleared at the start of each write.
	private final TreeMap parseProblems;
	private final CoverageTab verifyDialog;
	private String fileNamePrefix;
	private final EngineProvider engineProvider;
	private String fileExtension;
	private String testPostfix;
	private SimpleRepository systemHolder;
	private String testPrefix;

	public CoverageRunner(SystemInspector parent, SimpleRepository system, CoverageTab parentDialog) {
		parseProblems = new TreeMap();
		variableFilter = new VariableFilter();
		project = parent;
		verifyDialog = parentDialog;
		engineProvider = new EngineProvider(parent);
		setSystem(system);
	}

	// Replacing the system also replaces the cumulative filter, so all coverage gathered earlier
	// is discarded.
	public final void setSystem(SimpleRepository systemHolder0) {
		systemHolder = systemHolder0;
		coverage = new ChoiceFilter(systemHolder, true);
		coverage.useEdgeWeights = true;
	}

	// Every engine call returns a future that is joined at once, so the method blocks until the
	// query finishes. Every failure path is turned into a CoverageEntry that carries a message
	// instead of a trace.
	private CoverageEntry runQuery(Query query, EngineSettings engineSettings) {
		CoverageEntry errorEntry;
		try {
			TraceItem traceItem = new TraceItem();
			Engine engine = engineProvider.getEngine();
			Document document = ((TalvitecSystem)systemHolder.get()).getDocument();
			ArrayList loadingIssues = new ArrayList();
			TalvitecSystem loadedSystem = (TalvitecSystem)engine.getSystem(document, loadingIssues).join();

			// Warnings are ignored. The first problem of any other type shows a dialog and aborts
			// the query before anything runs.
			for (Object problem : loadingIssues) {
				Problem currentProblem = ((Problem)problem);
				if (!"warning".equals(currentProblem.getType())) {
					JOptionPane.showMessageDialog(verifyDialog, "Error!\n\n" + currentProblem.getMessage());
					return new CoverageEntry("Error... " + currentProblem.getMessage());
				}
			}

			engine.setOptionSettings(engineSettings).join();
			QueryResult queryResult = (QueryResult)engine.query(loadedSystem, query, traceItem).join();
			// Only a 'T' result collects a trace. Its per-trace filter is stored on the TraceItem
			// so that TraceItem.toString can report that trace's own coverage.
			if (queryResult.getResult() == 'T') {
				ChoiceFilter filter;
				traceItem.coverage = (filter = new ChoiceFilter(systemHolder));
				SymbolicTrace symbolicTrace = traceItem.symbolicTrace;
				// Thrown inside the try, so the broad catch below turns it into an error entry.
				if (symbolicTrace == null) {
					throw new Exception("Query did not return any trace, is diagnostic trace enabled?");
				}

				for (Iterator transitionIteratot = symbolicTrace.iterator(); transitionIteratot.hasNext();) {
					SymbolicTransition transition = (SymbolicTransition) transitionIteratot.next();
					VariableFilter tmp = variableFilter;
					VariableFilter self = tmp;
					TalvitecSystem talvitec = loadedSystem;
					// Re-resolve the helper variable indices when the filter has changed
					if (tmp.variableIndices == null || self.variableNames.size() != self.variableIndices.length) {
						self.resolveIndices(talvitec);
					}
					// After a reset with no helper variables added, the resolved array is empty
					// and the transition is left untouched.
					if (self.variableIndices.length > 0) {
						transition.removeVariablesByIndices(self.variableIndices);
					}
					// The same stripped transition feeds both filters, so the cumulative and
					// per-trace counts agree.
					coverage.addTransition(transition);
					filter.addTransition(transition);
				}
				return new CoverageEntry(traceItem);
			}
			// An 'E' result carries the engine's exception message, 'F' means the property does
			// not hold, and any other code embeds the result's string form.
			return queryResult.getResult() == 'E'
				? new CoverageEntry("Error... " + queryResult.getException().getMessage())
				: queryResult.getResult() == 'F' ? new CoverageEntry("Property is not satisfied.") : new CoverageEntry("Not verified... " + queryResult);
		} catch (EngineException engineException) {
			// This one engine message also gets a hint dialog. All engine errors, including this
			// one, still produce an entry with the message.
			if ("Cannot generate trace.".equals(engineException.getMessage())) {
				JOptionPane.showMessageDialog(verifyDialog, "Cannot generate trace.\n\nMake sure __reach__ and __single__ are not meta variables.");
			}
			errorEntry = new CoverageEntry(engineException.getMessage());
			engineException.printStackTrace();
		} catch (Exception exception) {
			errorEntry = new CoverageEntry(exception.getMessage());
			exception.printStackTrace();
		}
		return errorEntry;
	}

	// Runs queries in list order, one entry per query, and the result list keeps that order.
	public final ArrayList runQueries(ArrayList queries, EngineSettings engineSettings) {
		// These queries add no helper variables, so the filter is cleared and nothing is stripped
		// from their traces.
		variableFilter.reset();
		ArrayList results = new ArrayList();

		for (Object query : queries) {
			results.add(runQuery((Query) query, engineSettings));
		}

		return results;
	}

	public final ArrayList runDepthQueries(int maxDepth, EngineSettings engineSettings) {
		TalvitecSystem system = (TalvitecSystem)systemHolder.get();
		ArrayList results = new ArrayList();
		Property declarationProperty = system.getDocument().getProperty("declaration");
		String oldDeclaration = declarationProperty.getValue().toString();
		// The original text was captured first, so the restore at the end removes both this hook
		// and the declarations that declareTestVariables prepends.
		declarationProperty.setValue(oldDeclaration + "\nafter_update { ++__reach__ }");
		declareTestVariables(declarationProperty);
		int oldCovered = -1;
		// For maxDepth 5 this becomes "E<> __reach__ == 5", which asks for a trace that reaches
		// the point where __reach__, incremented by the hook on each update, equals 5.
		String depthQueryCondition = "E<> __reach__ == " + maxDepth;
		Query query = new Query(depthQueryCondition, "random depth " + maxDepth);

		// Keep generating random traces while they still add coverage
		while (oldCovered != coverage.coveredEdges && !coverage.fullyCovered) {
			// Loops until a run adds no new covered edges or everything is covered. For example,
			// counts of 10, 12 and then 12 mean three queries are run.
			oldCovered = coverage.coveredEdges;
			results.add(runQuery(query, engineSettings));
		}

		// Restores the captured declaration through the document, undoing the injected hook and
		// variables.
		system.getDocument().setProperty("declaration", oldDeclaration);
		return results;
	}

	// Declares only the helper names that the model lacks, and registers only those names for
	// stripping, so the model's own variables of the same name stay in the traces.
	private void declareTestVariables(Property property) {
		variableFilter.reset();
		if (!((TalvitecSystem)systemHolder.get()).getVariables().contains("__single__")) {
			property.setValue("int __single__;\n" + property.getValue());
			variableFilter.addVariable("__single__");
		}
		if (!((TalvitecSystem)systemHolder.get()).getVariables().contains("__reach__")) {
			property.setValue("int __reach__;\n" + property.getValue());
			variableFilter.addVariable("__reach__");
		}
	}

	// Each edge that is still uncovered gets its own reachability query. Because coverage grows
	// during the loop, edges that an earlier trace in the same call already covered are skipped.
	public final ArrayList runEdgeCoverage(ArrayList uncoveredEdges, 
			EngineSettings engineSettings) {
		ArrayList results = new ArrayList();
		Property declaration = ((TalvitecSystem)systemHolder.get()).getDocument()
			.getProperty("declaration");
		String originalDeclaration = (String) declaration.getValue();

		declareTestVariables(declaration);

		for (Object element : uncoveredEdges) {
			SystemEdge systemEdge = (SystemEdge) element;
			if (!coverage.isEdgeCovered(systemEdge)) {
				String originalAssignment = (String) systemEdge.getEdge().getPropertyValue("assignment");
				String newAssignment = originalAssignment;
				if (!originalAssignment.isEmpty()) {
					newAssignment = originalAssignment + ", ";
				}
				// An assignment of "x = 1" becomes "x = 1, __single__=-1", so the query below
				// holds only once this edge has been taken.
				newAssignment += "__single__=-1";
				systemEdge.getEdge().setProperty("assignment", newAssignment);
				String queryCondition = "E<> __single__ == -1";
				Query query = new Query(
						queryCondition,
						"Cover " + systemEdge.getProcessName() + ". " + systemEdge.getEdge().getName());
				results.add(runQuery(query, engineSettings));
				// Restored right after its query, so at most one edge carries the marker at a
				// time.
				systemEdge.getEdge().setProperty("assignment", originalAssignment);
			}
		}

		declaration.setValue(originalDeclaration);
		return results;
	}

	private static String extractBetween(
			String systemDeclaration, 
			String startMarker, 
			String endMarker, 
			String defaultValue) {
		
		int startIndex = systemDeclaration.indexOf(startMarker);
		if (startIndex >= 0) {
			startIndex += startMarker.length();

			int endIndex = systemDeclaration.indexOf(endMarker, startIndex);
			// indexOf from startIndex returns either -1 or a value of at least startIndex, so this
			// check only tests whether the end marker was found. Adjacent markers yield "".
			if (endIndex >= startIndex) {
				defaultValue = systemDeclaration.substring(startIndex, endIndex);
			}
		}
		return defaultValue;
	}

	// Precondition: every entry must carry a TraceItem whose trace has at least one transition,
	// because the trace and its first transition are read without checks. Entries are numbered in
	// list order.
	public final void writeTestCases(File parent, ArrayList coverageEntries) {
		String systemDeclaration = ((TalvitecSystem)systemHolder.get()).getDocument().getProperty("system").getValue().toString();
		testPrefix = extractBetween(systemDeclaration, "/** TEST_PREFIX\n", "\n*/", "");
		testPostfix = extractBetween(systemDeclaration, "/** TEST_POSTFIX\n", "\n*/", "");
		fileNamePrefix = extractBetween(systemDeclaration, "/** TEST_FILENAME ", " */", "testcase-");
		fileExtension = extractBetween(systemDeclaration, "/** TEST_FILEEXT ", " */", ".code");
		parseProblems.clear();
		TestCodeWriter tcw = new TestCodeWriter((TalvitecSystem)systemHolder.get(), testPrefix, testPostfix, parseProblems);
		ArrayList code = new ArrayList();

		Object coverageElement;
		for (Object coverageEntry : coverageEntries) {
			TraceItem traceItem;
			TraceItem parent1 = ((CoverageEntry)coverageEntry).parent;
			SymbolicTrace symbolicTrace = (traceItem = parent1).symbolicTrace;
			// The prefix and postfix placeholders are evaluated in the target state of the first
			// transition.
			SymbolicState symbolicState = ((SymbolicTransition) symbolicTrace.get(0)).getTarget();
			tcw.output = new StringBuilder();
			if (!tcw.prefix.isEmpty()) {
				tcw.appendCode(tcw.prefix, symbolicState, tcw.systemProperty);
			}

			tcw.appendTrace(symbolicTrace);
			if (!tcw.postfix.isEmpty()) {
				tcw.appendCode(tcw.postfix, symbolicState, tcw.systemProperty);
			}

			((CoverageEntry) coverageEntry).alias = tcw.output.toString();
			code.add(((CoverageEntry) coverageEntry).alias);
		}

		// Placeholders that failed to resolve were written as "???name???". Their problems are
		// pushed to the editor, and the files are still written.
		if (!parseProblems.isEmpty()) {
			project.registry.getEditorProblems().put(new ArrayList(parseProblems.values()));
			JOptionPane.showMessageDialog(
					verifyDialog,
					"There were some variable parsing issues,\nplease inspect them in the editor tab.\nThe generated cases contain \"???\" instead.");
		}

		int i = 0;

		File outputFile;
		for (Iterator outputStream = code.iterator(); outputStream.hasNext(); ++i) {
			coverageElement = outputStream.next();
			// Index 7 gives "testcase-007.code" with the defaults. From 1000 on the number simply
			// grows to four digits.
			outputFile = new File(parent, fileNamePrefix + String.format("%03d", i) + fileExtension);

			try (PrintWriter writer = new PrintWriter(outputFile)) {
				writer.print((String) coverageElement);
			} catch (FileNotFoundException fileNotFoundException) {
				// The first file that cannot be opened aborts the loop, so later files are not
				// written.
				throw new RuntimeException(
						"Unable to open file for writing: " + outputFile.getPath() + "\nError: " + fileNotFoundException.getMessage()
				);
			}
		}
	}
}
