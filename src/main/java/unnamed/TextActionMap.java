/*
 * Registers one Action object for each text-editing command under a fixed string name, for key
 * bindings to look up. Every action gets this map, through which it can reach the editor field.
 * Several action classes are created twice, with false for the plain command and true for the
 * "select-" variant, as in LineEndAction for "end" and "select-end".
 */
package unnamed;

import javax.swing.Action;
import javax.swing.ActionMap;

public final class TextActionMap extends ActionMap
{
   /**
    * These initializers run before the constructor body, so every action exists before it is
    * registered; editor is still null while they are constructed, so an action constructor that
    * reads it would see null.
    */
   private Action backspaceAction = new BackspaceAction(this);
   private Action backspaceWordAction = new BackspaceWordAction(this);
   private Action deleteAction = new DeleteAction(this);
   private Action deleteWordAction = new DeleteWordAction(this);
   private Action lineEndAction = new LineEndAction(this, false);
   private Action documentEndAction = new DocumentEndAction(this, false);
   private Action selectAllAction = new SelectAllAction(this);
   private Action selectLineEndAction = new LineEndAction(this, true);
   private Action selectDocumentEndAction = new DocumentEndAction(this, true);
   private Action insertBreakAction = new InsertBreakAction(this);
   private Action insertTabAction = new InsertTabAction(this);
   private Action removeTabAction = new RemoveTabAction(this);
   private Action moveLineUpAction = new MoveLineUpAction(this);
   private Action moveLineDownAction = new MoveLineDownAction(this);
   private Action lineHomeAction = new LineHomeAction(this, false);
   private Action documentHomeAction = new DocumentHomeAction(this, false);
   private Action selectLineHomeAction = new LineHomeAction(this, true);
   private Action selectDocumentHomeAction =
      new DocumentHomeAction(this, true);
   private Action nextCharAction = new NextCharAction(this, false);
   private Action nextLineAction = new NextLineAction(this, false);
   private Action nextPageAction = new NextPageAction(this, false);
   private Action nextWordAction = new NextWordAction(this, false);
   private Action selectNextCharAction = new NextCharAction(this, true);
   private Action selectNextLineAction = new NextLineAction(this, true);
   private Action selectNextPageAction = new NextPageAction(this, true);
   private Action selectNextWordAction = new NextWordAction(this, true);
   private Action overwriteAction = new OverwriteAction(this);
   private Action prevCharAction = new PrevCharAction(this, false);
   private Action prevLineAction = new PrevLineAction(this, false);
   private Action prevPageAction = new PrevPageAction(this, false);
   private Action prevWordAction = new PrevWordAction(this, false);
   private Action selectPrevCharAction = new PrevCharAction(this, true);
   private Action selectPrevLineAction = new PrevLineAction(this, true);
   private Action selectPrevPageAction = new PrevPageAction(this, true);
   private Action selectPrevWordAction = new PrevWordAction(this, true);
   private Action toggleRectAction = new ToggleRectAction(this);
   private Action insertCharAction = new InsertCharAction(this);
   
   /**
    * Package-private so the action classes in this package can read it; it is set once, in the
    * constructor.
    */
   TextComponentHost editor;
   
   public TextActionMap (TextComponentHost editor)
   {
      this.editor = editor;
      // Each of the 37 actions is registered under exactly one key. A key's name does not always
      // follow its field name: lineEndAction is "end", lineHomeAction is "home", and the
      // document-range selections use "select-doc-end" and "select-doc-home".
      put("backspace", backspaceAction);
      put("backspace-word", backspaceWordAction);
      put("delete", deleteAction);
      put("delete-word", deleteWordAction);
      put("end", lineEndAction);
      put("select-all", selectAllAction);
      put("select-end", selectLineEndAction);
      put("document-end", documentEndAction);
      put("select-doc-end", selectDocumentEndAction);
      put("insert-break", insertBreakAction);
      put("insert-tab", insertTabAction);
      put("remove-tab", removeTabAction);
      put("move-line-up", moveLineUpAction);
      put("move-line-down", moveLineDownAction);
      put("home", lineHomeAction);
      put("select-home", selectLineHomeAction);
      put("document-home", documentHomeAction);
      put("select-doc-home", selectDocumentHomeAction);
      put("next-char", nextCharAction);
      put("next-line", nextLineAction);
      put("next-page", nextPageAction);
      put("next-word", nextWordAction);
      put("select-next-char", selectNextCharAction);
      put("select-next-line", selectNextLineAction);
      put("select-next-page", selectNextPageAction);
      put("select-next-word", selectNextWordAction);
      put("overwrite", overwriteAction);
      put("prev-char", prevCharAction);
      put("prev-line", prevLineAction);
      put("prev-page", prevPageAction);
      put("prev-word", prevWordAction);
      put("select-prev-char", selectPrevCharAction);
      put("select-prev-line", selectPrevLineAction);
      put("select-prev-page", selectPrevPageAction);
      put("select-prev-word", selectPrevWordAction);
      put("toggle-rect", toggleRectAction);
      // Registering a key again would replace the earlier action, so each key here must stay
      // unique.
      put("insert-char", insertCharAction);
   }
}
