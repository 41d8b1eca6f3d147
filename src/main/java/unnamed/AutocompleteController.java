/*
 * Drives a suggestion popup. showSuggestions either refilters the suggestions it already holds, or
 * asks the language server for new ones and shows them when they arrive. The filter narrows the
 * suggestions to the last dot-separated segment of the typed text. The four popup actions are
 * enabled only while suggestions are showing. acceptSelection writes the chosen suggestion back
 * through the last edit.
 */
package unnamed;

import com.talvitec.engine.SwingFuture;
import com.talvitec.gui.Main;
import com.talvitec.language.LanguageServer;
import com.talvitec.language.Suggestion;

import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Handles the creation, management, and removal of autocompletion suggestions windows
 */
public final class AutocompleteController {
    private final SuggestionPopup view;
    private CompletionEdit lastRequest;
    boolean requestPending;
    private final SuggestionFilter filter = new SuggestionFilter();

    public final AbstractAction upAction;
    public final AbstractAction downAction;
    public final AbstractAction acceptAction = new AcceptAction(this);
    public final AbstractAction cancelAction = new CancelAction3(this);

    private SwingFuture pendingFuture;
    private final MouseListener mouseListener = new DoubleClickListener(this);

    public AutocompleteController(SystemInspector teIn) {
        view = SuggestionPopup.create(teIn);
        view.list.addMouseListener(mouseListener);
        upAction = view.previousAction;
        downAction = view.nextAction;
        setActionsEnabled(false);
    }

    public final void showSuggestions(String text, PointFontPair ff, CompletionEdit edit) {
        // Split drops trailing empty strings, so "a.b" gives curr "b", "foo." gives "foo" and ""
        // gives "". Text made only of dots, such as "..", gives no parts and returns early.
        String[] split = edit.text.split("\\.");
        if (split.length == 0) {
            return;
        }
        final String curr = split[split.length - 1];
        // When the new edit adds or removes just one trailing dot compared with the last one, the
        // suggestions already held are reused and no new query is made.
        if (requestPending
                && (lastRequest.text.equals(edit.text + ".") || edit.text.equals(lastRequest.text + "."))) {
            filter.prefix = curr;
            filter.filterSuggestions();
            if (filter.filtered.length != 0) {
                view.showSuggestions(filter.filtered, curr);
            } else hidePopup();
            lastRequest = edit;
            return;
        }
        requestPending = true;
        if (pendingFuture != null && !pendingFuture.isDone())
            pendingFuture.cancel(true);
        // Without an initialized language server, an empty result is used, which leads to
        // hidePopup. A failed request clears requestPending and reports the error.
        pendingFuture = LanguageServer.initializedInstance().isEmpty() ? SwingFuture.completedFuture(Collections.<Suggestion>emptyList())
                : LanguageServer.initializedInstance().get().autocomplete(text, edit.text, edit.position).swingExceptionally(e -> {
                    requestPending = false;
                    Main.errorDialog.handleException(e);
                });

        pendingFuture.swingAccept(res -> {
            filter.suggestions = (List) res;
            filter.prefix = curr;
            filter.filterSuggestions();
            // Hides when nothing matches, or when the single match equals curr. Typing "max" with
            // only "max" left hides the popup; with only "maxi" left, it shows.
            if (filter.filtered.length <= 1 && (filter.filtered.length != 1 || filter.filtered[0].content.equals(curr))) {
                hidePopup(); // Nothing to suggest beyond what is already typed
                return;
            }
            setActionsEnabled(true);
            view.list.setFont(ff.font);
            // The font is set first so that rowHeight is measured with it.
            view.rowHeight = view.list.getFontMetrics(view.list.getFont()).getHeight();
            // Shift the popup left by a margin that scales with the font.
            int shift = (int) (-12.0F * Main.mainOptions.fontScale - 6.0F);
            // With fontScale 1.0 the shift is -18 pixels; with 1.5 it is -24.
            view.window.setLocation(ff.location.x + shift, ff.location.y);
            view.window.setVisible(true);
            view.showSuggestions(filter.filtered, curr);
        });
        // Recorded before the reply arrives. acceptSelection later replaces text at this edit's
        // position, and the next call compares against its text.
        lastRequest = edit;
    }

    public final void hidePopup() {
        requestPending = false;
        setActionsEnabled(false);
        view.hide();
    }

    private void setActionsEnabled(boolean en) {
        upAction.setEnabled(en);
        downAction.setEnabled(en);
        acceptAction.setEnabled(en);
        cancelAction.setEnabled(en);
    }

    final void acceptSelection() {
        // Keeps only the last space-separated word: "int count" inserts "count", or "count()" when
        // the suggestion is a function.
        String[] temp = ((Suggestion) view.list.getSelectedValue()).content.split(" ");
        String newText = temp[temp.length - 1];
        if (((Suggestion) view.list.getSelectedValue()).type == Suggestion.Type.FUNCTION) {
            newText += "()";
        }
        lastRequest.target.replaceText(newText, lastRequest.position, lastRequest.text);
        hidePopup();
    }
}
