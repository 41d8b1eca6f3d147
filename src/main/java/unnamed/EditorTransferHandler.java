/*
 * Shared transfer handler that sends Swing drag-and-drop and clipboard calls to components
 * implementing TransferComponent and falls back to the base TransferHandler for all other
 * components. One instance is created when the class loads. install attaches it to a component,
 * and the static getters hand out its cut, copy and paste actions, each wrapped in a
 * CommandActionWrapper bound to this handler. The constructor also subscribes a FocusOwnerListener
 * to focus-owner changes.
 */
package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

public final class EditorTransferHandler extends TransferHandler {

  private static TransferFlavors flavors = SelectionTransferable.flavors;

  /**
   * Starts null; this class never assigns it.
   */
  Component focusOwner = null;

  final Action cutAction = new CommandActionWrapper(this, TransferHandler.getCutAction());
  final Action copyAction = new CommandActionWrapper(this, TransferHandler.getCopyAction());
  final Action pasteAction = new CommandActionWrapper(this, TransferHandler.getPasteAction());
  /**
   * Delete and select-all use their own action classes instead of TransferHandler's stock actions,
   * and delete starts disabled.
   */
  final Action deleteAction = new DeleteAction2(this);
  final Action selectAllAction = new SelectAllAction2(this);

  /**
   * Eager singleton: the focus-owner listener is registered once, when this instance is built.
   */
  static final EditorTransferHandler INSTANCE = new EditorTransferHandler();

  public static EditorTransferHandler getInstance() {
    return INSTANCE;
  }

  private EditorTransferHandler() {
    DataFlavor[] supportedFlavors = {flavors.templateFlavor, flavors.lscTemplateFlavor, flavors.xmlFlavor, flavors.textXmlFlavor,
      flavors.uriListFlavor, DataFlavor.javaFileListFlavor, DataFlavor.stringFlavor};
    deleteAction.setEnabled(false);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("focusOwner", new FocusOwnerListener(this));
  }

  public static void install(JComponent component) {
    component.setTransferHandler(INSTANCE);
  }

  public static Action getCopyAction() {
    return INSTANCE.copyAction;
  }

  public static Action getCutAction() {
    return INSTANCE.cutAction;
  }

  public static Action getPasteAction() {
    return INSTANCE.pasteAction;
  }

  /**
   * Components implementing TransferComponent may both copy and move, while other components get
   * the base class answer.
   */
  public final int getSourceActions(JComponent c) {
    if (c instanceof TransferComponent)
      return COPY_OR_MOVE;
    return super.getSourceActions(c);
  }

  protected final Transferable createTransferable(JComponent c) {
    if (c instanceof TransferComponent)
      return ((TransferComponent) c).createTransferable();
    return super.createTransferable(c);
  }

  /**
   * The component learns the result first, and the base class cleanup runs afterwards.
   */
  protected final void exportDone(JComponent c, Transferable t, int action) {
    if (c instanceof TransferComponent)
      ((TransferComponent) c).exportDone(action);
    super.exportDone(c, t, action);
  }

  /**
   * Both canImport and importData hand the decision to the target component found in
   * TransferSupport, so each TransferComponent chooses which flavors it accepts.
   */
  public final boolean canImport(TransferSupport support) {
    Component component = support.getComponent();
    if (component instanceof TransferComponent)
      return ((TransferComponent) component).canImport(support);
    return super.canImport(support);
  }

  public final boolean importData(TransferSupport support) {
    Component c = support.getComponent();
    if (c instanceof TransferComponent)
      return ((TransferComponent) c).importData(support);
    return super.importData(support);
  }

}
