/*
 * Runs each query of the controller's list in turn on a background thread, blocking on the
 * engine's futures for options, settings and the query itself, while posting widget updates to the
 * event queue. The system comes from compiling the controller's document if there is one,
 * otherwise from the owner's holder; with no system, nothing runs. After the loop, the engine's
 * strategy list is stored if it changed. In every case the progress timer stops and the dialog
 * closes.
 */
package unnamed;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineOptions;
import com.talvitec.engine.protocol.LicenseMissingException;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.EventQueue;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

// Runs the queries off the UI thread.
final class VerificationWorker extends SwingWorker
{
  private Engine engine;
  private VerificationController verifier;

  VerificationWorker(VerificationController verifier, Engine engine) {
    super();
    this.verifier = verifier;
    this.engine = engine;
  }

  private Void runVerification() {
    try {
      TalvitecSystem system;
      if (verifier.document != null) {
        system = (TalvitecSystem)(verifier.owner.compileSystem(verifier.document)).join();
      } else
        system = (TalvitecSystem)verifier.owner.systemHolder.get();
      // Returning here still runs the finally block, which closes the dialog.
      if (system == null)
        return null;

      verifier.exceptions.clear();
      for (int i = 0; i < verifier.queries.size() ; ++i) {
        // for all queries.
        final int index = i;
        final Query q = (Query)verifier.queries.get(index);
        // Logs the formula, resets the result, shows "n of total" and makes the bar indeterminate
        // when there is only one query.
        EventQueue.invokeLater(() -> {
            Query current = (Query)verifier.queries.get(index);
            verifier.log.addStatus(current.getShortFormula());
            current.setResult(new QueryResult());
            verifier.note.setText(MessageFormat.format(VerificationController.bundle.getString("vd_propertyNo"),
                                                       index + 1, verifier.queries.size()));
            verifier.progress.setMaximum(verifier.queries.size());
            verifier.progress.setValue(index);
            verifier.progress.setIndeterminate(verifier.queries.size() == 1);
        });
        // Set before the engine call, so setResultText from the feedback reaches this query.
        verifier.currentQuery = q;

        // For each query, settings are derived from the engine's current options and applied
        // before querying; each join blocks this thread.
        EngineOptions options = engine.getOptions().join();
        EngineSettings settings = q.deriveSettings(options);
        engine.setOptionSettings(settings).join();
        QueryResult r = engine.query(system, q, verifier.feedback).join();
        r.setTimestamp(VerificationController.timestampFormat.format(new Date()));
        r.setSettings(settings);

        // show result
        EventQueue.invokeLater(() -> {verifier.showResult(q, r);});

        // The first evaluation exception stops the remaining queries.
        if (r.getException() != null) {
          verifier.exceptions.add(r.getException());
          break;
        }
      }
      // update strategies
      List stratList = engine.getStrategies(false).join();
      // Posts the list only when none is stored or it differs from the stored one.
      if (verifier.strategies.get() == null ||
          !((List)verifier.strategies.get()).equals(stratList))
        EventQueue.invokeLater(() -> {verifier.strategies.put(stratList);});

    } catch (LicenseMissingException e) {
      // A missing licence opens the lease request instead of the generic error dialog.
      SwingUtilities.invokeLater(verifier.owner::requestLeaseDialog);
    } catch (Throwable t) {
      SwingUtilities.invokeLater(() -> {Main.errorDialog.handleException(t);});
    } finally {
      // Runs on every exit path: success, early return or exception.
      verifier.progressTimer.stop();
      SwingUtilities.invokeLater(() -> {verifier.closeDialog();});
    }
    return null;
  }

  /**
   * Nothing is done on completion; runVerification already posts the results and closes the
   * dialog.
   */
  @Override protected final void done() {
  }

  @Override protected final Object doInBackground() {
    return runVerification();
  }
}
