/*
 * Turns plain text, HTML strings and exceptions into content for the modal MessageDialog2, using
 * one title and message type fixed at construction. Plain text is escaped to HTML, a ":\n" split
 * moves the tail into the details area, and exceptions add their stack trace as details.
 * Evaluation failures are first written to the editor's problem list with a line range and element
 * path; other failures are saved through CrashSaver before the dialog opens.
 */
package unnamed;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.CrashSaver;
import com.talvitec.engine.connection.ServerUnavailableException;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.io2.Problem;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletionException;

import javax.swing.JFrame;
import javax.swing.plaf.basic.BasicHTML;

public class MessageDialog
{
    /**
     * Passed to MessageDialog2, where 0, 1 and 2 pick the error, information and warning icons and
     * any other value throws.
     */
    private int messageType;
    private String title;
    private JFrame frame;
    
    /**
     * frame must be non-null by the time a dialog is shown, since MessageDialog2 centres itself on
     * the owner's bounds.
     */
    public MessageDialog(final JFrame frame, final String title, final int messageType) {
        if (title == null) {
            throw new IllegalArgumentException("Title can't be null");
        }
        this.frame = frame;
        this.title = title;
        this.messageType = messageType;
    }
    
    // Encodes non-ASCII and HTML-special characters as numeric entities and newlines as <br>
    private static String escapeHtml(final String s) {
        final StringBuilder sb = new StringBuilder(Math.max(16, s.length()));
        for (int i = 0; i < s.length(); ++i) {
            final char char1 = s.charAt(i);
            // Anything that HTML could misread becomes a numeric entity, e.g. '<' becomes "&#60;".
            if (char1 > '\u007f' || char1 == '\"' || char1 == '\'' || char1 == '<' || char1 == '>' || char1 == '&') {
                sb.append("&#");
                // The char is written as its decimal code, e.g. 'é' becomes "&#233;".
                sb.append((int)char1);
                sb.append(';');
            }
            else if (char1 == '\n') {
                sb.append("<br>");
            }
            else {
                sb.append(char1);
            }
        }
        return sb.toString();
    }
    
    /**
     * Cases in order: null or blank text shows a fixed notice with the current stack as details;
     * text that BasicHTML sees as HTML is shown untouched; otherwise the first ":\n" splits
     * headline from details, e.g. "Load failed:\nfile missing" shows "Load failed" with "file
     * missing" behind the details button; anything else is escaped whole.
     */
    public final void showMessage(final String s) {
        String trim = null;
        String stackTraceOf = null;
        if (s == null || s.isBlank()) {
            trim = "Error Message is empty or Null";
            stackTraceOf = stackTraceOf(new Exception());
        }
        else if (BasicHTML.isHTMLString(s)) {
            trim = s;
        }
        else if (s.indexOf(":\n") >= 0) {
            final int index = s.indexOf(":\n");
            trim = escapeHtml(s.substring(0, index).trim());
            // The +2 skips the colon and newline; the details are left unescaped because they go
            // to a plain text area.
            stackTraceOf = s.substring(index + 2).trim();
        }
        else {
            trim = escapeHtml(s.trim());
        }
        this.showDialog(trim, stackTraceOf);
    }
    
    /**
     * Uses the given title instead of the stored one and shows no details; the text is escaped
     * even if it is already HTML.
     */
    public final void showTitledMessage(final String title, final String s) {
        new MessageDialog2(this.frame, title, escapeHtml(s), null, this.messageType).setVisible(true);
    }
    
    /**
     * s is shown as given, without escaping, and the throwable's full stack trace becomes the
     * details.
     */
    public final void showError(final String s, final Throwable t) {
        this.showDialog(s, stackTraceOf(t));
    }
    
    /**
     * Only a CancellationException passed directly is ignored; one wrapped in a
     * CompletionException still reaches handleException and is shown.
     */
    public void handle(final Throwable t) {
        if (t instanceof CancellationException) {
            return;
        }
        this.handleException(t);
    }
    
    public void handleException(final Throwable t3) {
        Throwable t2 = t3;
        // Unwraps a single CompletionException level so the real cause is the one examined.
        if (t2 instanceof CompletionException) {
            t2 = t2.getCause();
        }
        if (t2 instanceof CannotEvaluateException) {
            final CannotEvaluateException ex = (CannotEvaluateException)t2;
            // Assumes the owning frame is a SystemInspector, whose registry supplies the editor
            // document and problem list.
            final SystemInspector systemInspector = (SystemInspector)this.frame;
            final String s = Integer.toString(ex.startLine);
            String string = s;
            // The line text is a range only when the error spans lines, e.g. start 3 and end 5
            // give "3-5", while start 4 and end 4 give "4".
            if (ex.startLine != ex.endLine) {
                string = s + "-" + ex.endLine;
            }
            String string2 = null;
            // With no path, or an end column of Integer.MAX_VALUE, only the bare message is shown,
            // with no location.
            if (ex.errorPath.isEmpty() || ex.endColumn == Integer.MAX_VALUE) {
                string2 = ex.getMessage();
            }
            else {
                String errorPath = ex.errorPath;
                // Replaces the XPath with the element's friendly path when the open editor
                // document resolves it; otherwise the raw path stays in the message.
                if (errorPath != null && !errorPath.isBlank()) {
                    final Document document = (Document)systemInspector.registry.getEditorDocument().get();
                    if (document != null) {
                        final Element resolveXPath = document.resolveXPath(errorPath);
                        if (resolveXPath != null) {
                            errorPath = resolveXPath.getFriendlyPath();
                        }
                    }
                }
                string2 = ex.getMessage() + " on line " + string + " of " + errorPath;
                if (ex.errorContext != null && !ex.errorContext.isBlank()) {
                    string2 = string2 + ":\n" + ex.errorContext;
                }
            }
            // Escapes only &, <, > and newlines, then wraps the text in html tags so the dialog
            // renders it as HTML.
            final String replace = string2.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
            final ArrayList<Problem> list = new ArrayList<Problem>();
            // The problem gets the raw message and full positions and is stored before the modal
            // dialog opens, because setVisible blocks until the dialog closes.
            list.add(new Problem("ERROR", ex.errorPath, ex.startLine, ex.startColumn, ex.endLine, ex.endColumn, ex.getMessage()));
            systemInspector.registry.getEditorProblems().put(list);
            showDialog("<html>" + replace + "</html>", ex.errorContext);
            return;
        }
        // Every failure other than an evaluation error is first saved as a crash report with its
        // full stack trace.
        CrashSaver.SaveCrash("gui", stackTraceOf(t2));
        // Server-unavailable errors show only their message, without a stack trace.
        final boolean b = !(t2 instanceof ServerUnavailableException);
        String string3 = null;
        final String message = t2.getMessage();
        // A null message falls back to toString, e.g. a bare NullPointerException shows its class
        // name.
        if (message != null) {
            string3 = t2.getMessage();
        }
        else {
            string3 = t2.toString();
        }
        String s2 = string3;
        if (s2 == null) {
            s2 = "Error message was null";
        }
        String stackTraceOf = null;
        if (b) {
            stackTraceOf = stackTraceOf(t2);
        }
        this.showDialog(s2, stackTraceOf);
    }
    
    /**
     * s fills the HTML message field; s2, when non-empty, fills the details area and makes the
     * details button visible.
     */
    public final void showDialog(final String s, final String s2) {
        new MessageDialog2(this.frame, this.title, s, s2, this.messageType).setVisible(true);
    }
    
    /**
     * Captures the complete printStackTrace output, causes included, as one string.
     */
    private static String stackTraceOf(final Throwable t) {
        final StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
