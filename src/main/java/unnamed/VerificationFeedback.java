/*
 * Receives engine callbacks during a query run and writes them into the controller's fields and
 * dialog widgets. System sizes set the bar maxima, periodic progress reports update the CPU,
 * memory and swap bars, and finished traces are offered to the user for storing. setSystemInfo
 * should come before setProgress so the memory maxima are in place, and setProgressAvail arms the
 * recording of start times on the next report. Most widget calls here run on the caller's thread;
 * setLength, the trace prompts and feedback messages go through the event queue.
 */
package unnamed;

import com.talvitec.engine.QueryFeedback;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.symbolic.SymbolicTrace;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class VerificationFeedback implements QueryFeedback
{
  private VerificationController verifier;

  VerificationFeedback(VerificationController owner) {
    this.verifier = owner;
  }

  /**
   * Gives memory three segments and swap two. It uses m3 as the memory maximum and m5 as the swap
   * maximum.
   */
  @Override public final void setSystemInfo(
      long memtotal,
      long m3,
      long m5) {
    verifier.memload.setSegmentValues(new long[3]);
    verifier.memload.setMaximumValue(m3);
    verifier.swapload.setSegmentValues(new long[2]);
    verifier.swapload.setMaximumValue(m5);
  }

  /**
   * Shows or hides all load widgets, repacks the dialog, and arms the start-time capture in
   * setProgress.
   */
  @Override public final void setProgressAvail(boolean b) {
    verifier.needsInit = true;
    verifier.pwlistload.setVisible(b);
    verifier.cpuload.setVisible(b);
    verifier.cpulabel.setVisible(b);
    verifier.memload.setVisible(b);
    verifier.memlabel.setVisible(b);
    verifier.swapload.setVisible(b);
    verifier.swaplabel.setVisible(b);
    verifier.cancelif.setVisible(b);
    verifier.dialog.pack();
    verifier.dialog.validate();
  }

  @Override public final void setProgress(
      int q0,
      long q1,
      long m1,
      long m2,
      long m3,
      long m4,
      long m5,
      long t1,
      long t2,
      long t3) {
    // On the first report after setProgressAvail, records the start times and zeroes the peaks.
    if (verifier.needsInit) {
      verifier.startCpuTime0 = t1;
      verifier.startCpuTime1 = t2;
      verifier.startWallTime = t3;
      verifier.needsInit = false;
      verifier.peakMemory = 0;
      verifier.peakMemoryOther = 0;
    }
    verifier.pwlistload.setText(MessageFormat.format(verifier.pwlistLoadFormat, (int)q0));
    long maxMemory = verifier.memload.getMaximum();
    // Skipped unless wall time advanced, which also keeps rt above zero. Load is the CPU delta
    // times 100 over the wall delta: 800 CPU units in 1000 wall units gives 80.
    if (t3 > verifier.lastWallTime) {
      long rt = t3 - verifier.lastWallTime;
      verifier.cpuload.setSegmentValue(0, ((t1 - verifier.lastCpuTime0) * 100) / rt);
      verifier.cpuload.setSegmentValue(1, ((t2 - verifier.lastCpuTime1) * 100) / rt);
      verifier.cpulabel.setText(MessageFormat.format(verifier.cpuLabelFormat,
         (t1 - verifier.startCpuTime0) / 1000,
         (t2 - verifier.startCpuTime1) / 1000,
         (t3 - verifier.startWallTime) / 1000));
    }
    verifier.lastCpuTime0 = t1;
    verifier.lastCpuTime1 = t2;
    verifier.lastWallTime = t3;
    if (verifier.peakMemory < q1)
      verifier.peakMemory = q1;
    if (verifier.peakMemoryOther < m1)
      verifier.peakMemoryOther = m1;
    // The middle memory segment is what remains of the bar maximum after m1, m2 and m3. Labels
    // shift by 10 bits, dividing by 1024: with a maximum of 8192 and segments of 2048, 1024 and
    // 1024, 4096 remains and is shown as 4.
    long remaining = maxMemory - m1 - m2 - m3;
    verifier.memload.setSegmentValue(0, m1);
    verifier.memload.setSegmentValue(1, remaining);
    verifier.memload.setSegmentValue(2, m2);
    verifier.memlabel.setText(MessageFormat.format(verifier.memLabelFormat,
      m1 >> 10, remaining >> 10, m2 >> 10));
    // m5 is reused here to hold free swap, the swap maximum minus m4 and m5.
    m5 = verifier.swapload.getMaximum() - m4 - m5;
    verifier.swapload.setSegmentValue(0, m4);
    verifier.swapload.setSegmentValue(1, m5);
    verifier.swaplabel.setText(MessageFormat.format(verifier.swapLabelFormat,
      m4 >> 10, m5 >> 10));

    // Automatic kill out-of-memory engine
    if (verifier.cancelif.isSelected()) {
      // When the box is ticked and q1 exceeds the memory bar maximum, the engine is asked to
      // cancel and the kill is logged. The dialog stays open.
      if (q1 > verifier.memload.getMaximum()) {
        verifier.owner.engine.cancel();
        verifier.log.addStatus(VerificationController.bundle.getString("v_killing") + "\n");
        verifier.printStatistics();
      }
    }
    if (verifier.dialog != null)
      verifier.dialog.repaint();
  }

  /**
   * The bar now counts trace steps up to n. The index reset and the timer start happen on the
   * calling thread.
   */
  @Override public final void setLength(int n) {
    EventQueue.invokeLater(() -> {
        verifier.progress.setMaximum(n);
        verifier.note.setText(VerificationController.bundle.getString("v_loadingTrace"));
    });
    verifier.currentIndex = 0;
    verifier.progressTimer.start();
  }

  @Override public final void setTrace(
      char type, String msg, SymbolicTrace trace, QueryResult result) {
    // Stopping the timer leaves the bar at its last polled step.
    verifier.progressTimer.stop();
    if (trace != null) {
      // The trace is marked read-only and attached to the result. It is stored in the repository
      // only if the user accepts the prompt.
      trace.markReadonly();
      result.setSymbolicTrace(trace);
      showLoadWarning(msg, result, (Runnable)() -> {verifier.symbolicTraces.put(trace);});
    } else {
      setFeedback(msg);
    }
  }

  @Override public final void setTrace(
      char type, String msg, ConcreteTrace trace, QueryResult result) {
    verifier.progressTimer.stop();
    if (trace != null) {
      trace.markReadonly();
      result.setConcreteTrace(trace);
      showLoadWarning(msg, result, (Runnable)() -> {verifier.concreteTraces.put(trace);});
    } else {
      setFeedback(msg);
    }
  }

  /**
   * Prompts only when exactly one query runs. It blocks the caller until the user answers,
   * re-enables the owner window, and picks the warning with error text when the result is 'E' or
   * 'N'. An interrupt or a failure in the prompt is ignored, so the trace is simply not stored.
   */
  private void showLoadWarning(final String msg, final QueryResult result,
                               final Runnable action) {
    if (verifier.queries.size() != 1)
      return;
    try {
      EventQueue.invokeAndWait(() -> {
          String cut = (msg != null && msg.length() > 0) ? msg + "\n" : "";
          verifier.owner.setEnabled(true);
          if ((result.getResult() == 'E') ||
              (result.getResult() == 'N')) {
            cut += VerificationController.bundle.getString("v_loadWarningWithError");
          } else {
            cut += VerificationController.bundle.getString("v_loadWarning");
          }
          int ok = JOptionPane.showConfirmDialog(verifier.owner, cut, (String)VerificationController.bundle.getString("v_loadWarningTitle"),
              JOptionPane.YES_NO_OPTION);
          if (ok == JOptionPane.YES_OPTION)
            action.run();
      });
    } catch (InterruptedException ex) {
    } catch (InvocationTargetException ex) {
    }
  }

  @Override public final void setFeedback(String s) {
    // Only non-empty messages are shown, and only for single-query runs, on the event thread.
    if (s != null && s.length() > 0 && verifier.queries.size() == 1)
      SwingUtilities.invokeLater((Runnable)() -> {Main.queryResultDialog.showMessage(s);});
  }

  @Override public final void setCurrent(int n) {
    verifier.currentIndex = n;
  }

  @Override public final void appendText(String s) {
    verifier.log.addStatus(s);
  }

  @Override public final void setResultText(String s) {
      // Relies on the worker having set currentQuery before it called the engine.
      verifier.currentQuery.getResult().setMessage(s);
  }
}
