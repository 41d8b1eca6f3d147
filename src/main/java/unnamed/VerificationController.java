/*
 * Builds and drives the verification progress dialog for a list of queries. The constructor loads
 * the layout into the widget fields, wires the cancel button and the close listener, and zeroes
 * the load bars and labels. During a run, a VerificationFeedback writes engine progress into the
 * shared timing, memory and widget fields, a one-second timer copies currentIndex into the
 * progress bar, and VerificationWorker calls showResult for each finished query. Cancelling works
 * in two stages: the first request asks the engine to cancel, and a second, once confirmed,
 * forcibly disconnects and hides the dialog.
 */
package unnamed;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.QueryFeedback;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.core2.QueryValue;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * The listed names match widget fields that are never assigned in this class, so insertSwixml must
 * fill them before the constructor uses them.
 */
@ViewAnnotation(value = {"note", "progress", "pwlistload", "cpulabel", "cpuload",
                         "memlabel", "memload", "swaplabel", "swapload", "cancelif",
                         "cancelorkillBtn"})
public class VerificationController
{
  // Localised texts. The four formats below are MessageFormat patterns that receive counts, times
  // and memory sizes.
  final static ResourceBundle bundle = ResourceBundle.getBundle("locale.Verifier");
  final static String pwlistLoadFormat = bundle.getString("vd_pwlistLoad");
  final static String cpuLabelFormat = bundle.getString("vd_cpuLabel");
  final static String memLabelFormat = bundle.getString("vd_memLabel");
  final static String swapLabelFormat = bundle.getString("vd_swapLabel");
  final SimpleRepository symbolicTraces;
  final SimpleRepository concreteTraces;
  final SimpleRepository strategies;
  // Stamps each query result when the worker finishes it.
  final static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
  final QueriesTab log;
  // A raw list of Query objects; the worker casts each element.
  final ArrayList queries; //List<Query>
  // The worker clears this at the start of a run and adds the first evaluation exception, then
  // stops running further queries.
  public final ArrayList exceptions = new ArrayList(); //List<CannotEvaluateException>
  JDialog dialog;
  final SystemInspector owner;
  JLabel note;
  JProgressBar progress;
  JLabel pwlistload;
  JLabel cpulabel;
  JLabel memlabel;
  JLabel swaplabel;
  StackBarTag cpuload;
  StackBarTag memload;
  StackBarTag swapload;
  JCheckBox cancelif;
  // Set by setProgressAvail, so that the next progress report records fresh start times and resets
  // the peaks.
  boolean needsInit = true;
  // Start values come from the first progress report after initialisation, and the last values
  // from the latest report. printStatistics divides their differences by 1000.
  long startCpuTime0;
  long startCpuTime1;
  long lastCpuTime0;
  long lastCpuTime1;
  long startWallTime;
  long lastWallTime;
  long peakMemory;
  long peakMemoryOther;
  final Timer progressTimer;
  // Written by setCurrent during a query and read by progressTimer on the event thread.
  int currentIndex;
  final Document document;
  // Switches the button from cancel to kill after the first press.
  private boolean cancelRequested;
  private JButton cancelorkillBtn;
  final QueryFeedback feedback = new VerificationFeedback(this);
  Query currentQuery;

  public VerificationController(SystemInspector owner,ArrayList queries,Document document) {
    assert (owner != null);
    this.owner = owner;
    RepositoryRegistry reg = owner.registry;
    this.symbolicTraces   = reg.getSymbolicTrace();
    this.concreteTraces   = reg.getConcreteTrace();
    this.strategies       = reg.getStrategyList();
    this.log              = owner.queriesTab;
    this.queries          = queries;
    this.document         = document;

    SwixmlEngine e = new SwixmlEngine(this);
    dialog = new JDialog(owner);
    e.insertSwixml("xml/VerificationDialog.xml",dialog);
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new VerificationCloseListener(this));
    dialog.setIconImages(owner.getIconImages());
    // The button field is filled by the layout, so this call must follow insertSwixml.
    cancelorkillBtn.addActionListener(this::onCancelOrKill);
    pwlistload.setText(MessageFormat.format(pwlistLoadFormat, 0));
    cpulabel.setText(MessageFormat.format(cpuLabelFormat, 0, 0, 0));
    memlabel.setText(MessageFormat.format(memLabelFormat, 0, 0, 0));
    swaplabel.setText(MessageFormat.format(swapLabelFormat, 0, 0));
    // The CPU bar has two segments. The second is recoloured red so that the two CPU times can be
    // told apart.
    cpuload.setSegmentValues(new long[2]);
    cpuload.setMaximum(100);
    cpuload.colors[1] = Color.red.darker();
    // Polls currentIndex once a second instead of updating the bar on every engine callback.
    progressTimer = new Timer(1000, evt -> {
        progress.setValue(currentIndex);
      });
    Font font = cpulabel.getFont();
    cpuload.setFont(font);
    memload.setFont(font);
    swapload.setFont(font);
  }

  // Reached from the button, and from the window close listener with a null event. The first call
  // asks the engine to cancel and relabels the button. A later call asks for confirmation: Yes
  // logs, prints statistics, disconnects the engine and hides the dialog, while No shows the
  // dialog again.
  void onCancelOrKill(ActionEvent e) {
    if (!cancelRequested) {
      owner.engine.cancel();
      cancelorkillBtn.setText(bundle.getString("v_killEngine"));
      cancelorkillBtn.setToolTipText(bundle.getString("v_killEngine_tt"));
      cancelRequested = true;
    } else if (JOptionPane.showConfirmDialog(null,
                   bundle.getString("v_killEngine_message"),
                   bundle.getString("v_killEngine_message_title"),
                   JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
      log.addStatus(bundle.getString("v_killing") + "\n");
      printStatistics();
      owner.engine.forceDisconnect();
      closeDialog();
    } else
      dialog.setVisible(true);
  }

  // Blocks the calling thread for 100 ms, then hides the dialog without disposing it. An interrupt
  // during the pause is rethrown unchecked.
  public void closeDialog() {
    // short pause before hiding the dialog
    try {
      Thread.sleep(100);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    if (dialog != null)
      dialog.setVisible(false);
  }

  // Reports CPU and wall time elapsed from the first to the latest progress report, plus the
  // memory peaks. If no report arrived, all values stay 0.
  final void printStatistics() {
    double cpu0 = ((lastCpuTime0 - startCpuTime0) / 1000.0);
    double cpu1 = ((lastCpuTime1 - startCpuTime1) / 1000.0);
    double wall = ((lastWallTime - startWallTime) / 1000.0);
    log.addStatus(MessageFormat.format(bundle.getString("vd_timeused"), cpu0, cpu1, wall));
    log.addStatus(MessageFormat.format(bundle.getString("vd_memused"), peakMemoryOther, peakMemory));
  }

  // Logs the outcome. For Unchecked results it also logs the exception text and location and
  // passes the exception to the error dialog, then stores the result on the query. msgKeys is
  // indexed by status ordinal, so it must follow the declaration order of QueryValue.Status.
  final void showResult(Query q,QueryResult r) {
    assert (QueryValue.Status.values().length == 5);
    printStatistics();
    String[] msgKeys = {
      "v_propertySatisfied",
      "v_propertyMaybeSatisfied",
      "v_propertyMaybeNotSatisfied",
      "v_propertyNotSatisfied",
      "v_errorMessage",
    };
    QueryValue.Status status = r.getStatus();
    if (status != QueryValue.Status.Unchecked)
      log.addStatus(bundle.getString(msgKeys[status.ordinal()]));
    else {
      assert r.getStatus() == QueryValue.Status.Unchecked;
      CannotEvaluateException e = r.getException();
      if (e != null) {
        String error = (bundle.getString("v_errorMessage") +
                        e.getMessage() + '\n');
        log.addStatus(error);
        if (!e.errorPath.isEmpty()) {
          // Shows a range such as 12->14 only when the end lies past the start; otherwise just the
          // start, for example 12.
          String lines =
            (e.endLine > e.startLine) ?
            (e.startLine + "->" + e.endLine) :
            String.valueOf(e.startLine);
          String columns =
            (e.endColumn > e.startColumn) ?
            (e.startColumn + "->" + e.endColumn) :
            String.valueOf(e.startColumn);
          String location =
            bundle.getString("v_errorLocation") +
            e.errorPath + ":" + lines + ":" + columns;
          log.addStatus(location);
        }
        if (!e.errorContext.isEmpty()) {
          log.addStatus(bundle.getString("v_errorContext") +
                        e.errorContext);
        }
        // Runs after the log lines, so the details are logged even while the error dialog is
        // showing.
        Main.errorDialog.handleException(e);
      }
    }
    q.setResult(r);
  }
}
