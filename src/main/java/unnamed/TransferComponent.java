/*
 * Callbacks through which a component takes part in Swing drag-and-drop and data transfer:
 * starting a drag, creating the data, finishing an export and cleaning up, and checking and
 * accepting imported data.
 */
package unnamed;

import java.awt.datatransfer.Transferable;

import javax.swing.TransferHandler;

public interface TransferComponent {
    void cleanup();

    void dragStarted();

    Transferable createTransferable();

    void exportDone(int actions);

    boolean canImport(TransferHandler.TransferSupport info);

    boolean importData(TransferHandler.TransferSupport info);
}
