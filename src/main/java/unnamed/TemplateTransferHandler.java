/*
 * Handles drag and drop, copy and paste of templates in the system inspector tree.
 * createTransferable records which template is dragged and its position in the chain. canImport
 * checks the flavor, the action and the drop index against the document's template chain.
 * importData builds the payload and inserts, moves or merges it through the document's command
 * manager. The fields dragSource and sourceIndex link these calls for a drag that starts in this
 * tree, and exportDone clears them. Payloads from elsewhere arrive as XML text, a URI list or a
 * file list, and are parsed or loaded with a shared document prototype.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentPrototype;
import com.talvitec.model.core2.InsertTemplateCommand;
import com.talvitec.model.core2.MoveTemplateCommand;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.Problem;
import com.talvitec.model.io2.UXMLResolver;
import com.talvitec.model.io2.XMLReader;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;
import javax.xml.stream.XMLStreamException;

public final class TemplateTransferHandler extends TransferHandler {

    /**
     * Shared by all instances, both to parse dropped XML and to load documents from URIs and
     * files.
     */
    private static DocumentPrototype documentPrototype = null;

    /**
     * Flavors accepted when the drag started in the same tree; they carry template objects.
     */
    private DataFlavor[] internalFlavors;
    /**
     * Flavors accepted from any other source; they are read as text or loaded from locations.
     */
    private DataFlavor[] externalFlavors;

    /**
     * Tree the current drag started in, or null when no drag from here is running; it separates
     * internal transfers from external ones.
     */
    private Component dragSource;
    /**
     * After createTransferable, this holds the number of nodes in the document's template chain.
     */
    private int scanIndex;
    /**
     * Zero-based position of the dragged template in that chain, or -1 when no position is known.
     */
    private int sourceIndex;

    static {
        documentPrototype = new DefaultDocumentPrototype();
    }

    public TemplateTransferHandler(SystemInspectorTree tree) {
        internalFlavors = new DataFlavor[]{
                SelectionTransferable.flavors.templateFlavor,
                SelectionTransferable.flavors.lscTemplateFlavor
        };

        externalFlavors = new DataFlavor[]{
                SelectionTransferable.flavors.textXmlFlavor,
                SelectionTransferable.flavors.xmlFlavor,
                SelectionTransferable.flavors.uriListFlavor,
                DataFlavor.javaFileListFlavor,
        };

        dragSource = null;
        scanIndex = 0;
        sourceIndex = -1;

        // The handler installs itself on the tree only when drag and drop is enabled.
        if (SelectionTransferable.flavors.dndEnabled) {
            tree.setTransferHandler(this);
            tree.setDragEnabled(true);
            // INSERT mode makes drops land between children, which yields the child index that
            // canImport checks.
            tree.setDropMode(DropMode.INSERT);
        }
    }

    @Override
    public final int getSourceActions(JComponent src) {
        // Only the inspector tree exports data, and it allows both copy and move.
        return (src instanceof SystemInspectorTree ? COPY_OR_MOVE : NONE);
    }

    @Override
    protected final Transferable createTransferable(JComponent src) {
        if (!(src instanceof SystemInspectorTree))
            return null;

        SystemInspectorTree tree = (SystemInspectorTree) src;
        TreePath path = tree.getSelectionPath();
        if (path == null)
            return null;

        Object n = path.getLastPathComponent();
        if (n == null)
            return null;

        // Only template nodes can be dragged; for one of them, the walk finds its position, so
        // dragging the third node of the chain gives sourceIndex 2.
        if (n instanceof AbstractTemplate) {
            AbstractTemplate target = (AbstractTemplate) n;
            scanIndex = 0;
            sourceIndex = -1;
            for (Node it = target.getDocument().getTemplates(); it != null; it = it.getNext()) {
                if (target.equals(it)) sourceIndex = scanIndex;
                ++scanIndex;
            }
            dragSource = src;

            return new SelectionTransferable(target);
        }

        return null;
    }

    @Override
    protected final void exportDone(JComponent src, Transferable data, int action) {
        // Resets the drag state, so a later transfer from elsewhere is not mistaken for an
        // internal one.
        dragSource = null;
        sourceIndex = -1;
    }

    /**
     * Returns the first flavor, in array order, that the data supports, so the order of the arrays
     * sets the preference.
     */
    private static DataFlavor findSupportedFlavor(Transferable data, DataFlavor[] supportedTypes) {
        for (DataFlavor flavor : supportedTypes)
            if (data.isDataFlavorSupported(flavor)) return flavor;
        return null;
    }

    @Override
    public final boolean canImport(JComponent dest, DataFlavor[] dataFlavors) {
        // Accepts only when one of the template flavors matches; external flavors play no part in
        // this check.
        for (DataFlavor own : internalFlavors)
            for (DataFlavor other : dataFlavors)
                if (own.match(other)) return true;
        return false;
    }

    @Override
    public final boolean canImport(TransferHandler.TransferSupport support) {

        // ensure transferring to tree of templates
        Component component = support.getComponent();
        if (!(component instanceof SystemInspectorTree))
            return false;
        SystemInspectorTree dest = (SystemInspectorTree) component;

        // ensure types match
        DataFlavor flavor = findSupportedFlavor(
                support.getTransferable(),
                component == dragSource ? internalFlavors : externalFlavors
        );
        // A drag from this same tree must carry template objects; any other transfer must offer an
        // external flavor.
        if (flavor == null)
            return false;

        // Any action other than copy or move is refused.
        int action = support.getUserDropAction();
        if (action != TransferHandler.COPY_OR_MOVE && action != TransferHandler.COPY && action != TransferHandler.MOVE) {
            return false;
        }

        // for paste, require a selected template
        if (!support.isDrop()) {
            // ensure valid paste
            Object target = dest.getLastSelectedPathComponent();
            // A paste needs a plain Template as the selected node.
            if (target == null || !(target instanceof Template))
                return false;
            return true;
        }

        // ensure dropping to document
        JTree.DropLocation dropLoc = (JTree.DropLocation) support.getDropLocation();
        TreePath dstPath = dropLoc.getPath();
        int dstIndex = dropLoc.getChildIndex();
        if (dstPath == null) return false;
        Object droptarg = dstPath.getLastPathComponent();
        if (!(droptarg instanceof Document)) return false;
        Document doc = (Document) droptarg;

        // find location
        int templateCount = 0;
        int lscTemplateCount = 0;
        // The index checks below treat the first templateCount chain positions as plain templates
        // and the rest as LSC templates.
        for (Node it_lhs = doc.getTemplates(); it_lhs != null; it_lhs = it_lhs.getNext()) {
            if (it_lhs instanceof Template) ++templateCount;
            if (it_lhs instanceof LscTemplate) ++lscTemplateCount;
        }

        // check index for document
        if (dest == dragSource) {
            // Drop indices are one above chain positions. With 3 plain and 2 LSC templates,
            // dstIndex must lie in 1..6. A plain source (sourceIndex 0..2) may drop at 1..4 and an
            // LSC source (sourceIndex 3..4) at 4..6, so neither kind enters the other's group. A
            // move to sourceIndex+1 or +2 targets the gaps on either side of the template itself.
            if (dstIndex <= 0 || dstIndex > templateCount + lscTemplateCount + 1)
                return false;
            if (sourceIndex >= templateCount && dstIndex <= templateCount)
                return false;
            if (sourceIndex < templateCount && dstIndex > templateCount + 1)
                return false;

            // moving a template next to itself changes nothing
            if (action == TransferHandler.MOVE &&
                    (dstIndex == sourceIndex + 1 || dstIndex == sourceIndex + 2))
                return false;
            // Internal drops keep the action the user chose.
            support.setDropAction(support.getUserDropAction());
        } else {
            // external templates go right after the plain templates
            if (dstIndex != templateCount + 1)
                return false;
            // External drops always copy, and only into the gap after the last plain template,
            // which is index 4 when there are 3.
            support.setDropAction(TransferHandler.COPY);
        }

        return true;
    }

    @Override
    public final boolean importData(TransferHandler.TransferSupport support) {
        // ensure transferring to tree of templates
        Component component = support.getComponent();
        if (!(component instanceof SystemInspectorTree))
            return false;
        SystemInspectorTree dest = (SystemInspectorTree) component;

        Transferable transferable = support.getTransferable();

        // ensure types match
        DataFlavor flavor = findSupportedFlavor(
                support.getTransferable(),
                component == dragSource ? internalFlavors : externalFlavors
        );
        // The same flavor rule as in canImport decides between internal and external flavors.
        if (flavor == null)
            return false;

        // get target document
        Document doc = (Document) dest.getModel().getRoot();

        // pick up payload
        AbstractTemplate payload = null;
        // A failure to read the data is printed and leaves payload null, and the import then
        // returns false below.
        try {
            Object data = transferable.getTransferData(flavor);

            if (data == null) return false;
            // Template flavors deliver the template object itself.
            if (SelectionTransferable.flavors.templateFlavor.match(flavor) || SelectionTransferable.flavors.lscTemplateFlavor.match(flavor)) {
                if (!(data instanceof AbstractTemplate))
                    return false;

                payload = (AbstractTemplate) data;
            } else if (SelectionTransferable.flavors.textXmlFlavor.match(flavor) || SelectionTransferable.flavors.xmlFlavor.match(flavor) || DataFlavor.stringFlavor.match(flavor)) {
                if (!(data instanceof String))
                    return false;
                String xmlsk = (String) data;

                // Parse problems are collected and printed, but the parsed templates are still
                // used; the string becomes bytes in the platform's default charset.
                List<Problem> problems = new ArrayList<>();
                try {
                    // The payload is the parsed document's template chain.
                    payload = new XMLReader(
                            new UXMLResolver(problems),
                            new ByteArrayInputStream(xmlsk.getBytes())
                    ).parse(documentPrototype, problems).getTemplates();
                } catch (XMLStreamException xse) {
                    System.err.println(xse.getMessage());
                    return false;
                }

                for (Problem p : problems)
                    System.err.println(p);

            } else if (SelectionTransferable.flavors.uriListFlavor.match(flavor)) {
                // One URI per line; loadTemplatesFromUris trims each line and skips blank ones.
                payload = loadTemplatesFromUris(((String) data).split("\n"));
            } else if (DataFlavor.javaFileListFlavor.match(flavor)) {
                payload = loadTemplatesFromFiles((List<?>) data);
            } else {
                System.err.println("Unsupported flavor: " + flavor);
            }

        } catch (UnsupportedFlavorException | IOException e) {
            e.printStackTrace(System.err);
        }

        if (payload == null) return false;

        // for paste simply merge
        if (!support.isDrop()) {
            // A paste merges the payload into the selected template and reports the result of that
            // merge.
            Object target = dest.getLastSelectedPathComponent();
            if (target instanceof AbstractTemplate)
                return Document.merge(payload, (AbstractTemplate) target);
            return false;
        }

        JTree.DropLocation dropLoc = (JTree.DropLocation) support.getDropLocation();

        // Walks childIndex-1 steps and leaves prev at the last template met. Child index 1 takes
        // no steps, so prev stays null and the insert goes at the front. Child index 3 takes two
        // steps, leaving prev at the second node when both nodes are templates.
        int targetIdx = dropLoc.getChildIndex() - 1; // decrement for easier seeking through templates
        Node prev = null;
        Node next = doc.getTemplates();
        for (; targetIdx > 0; --targetIdx) {
            if (next instanceof AbstractTemplate)
                prev = next;

            next = next.getNext();
        }

        // For an internal drag, a move places the payload after prev through a
        // MoveTemplateCommand, and a copy falls through to the clone below.
        if (dragSource != null && dragSource == component) {
            // for tree parts simply reorder
            if (support.getDropAction() == MOVE)
                doc.getCommandManager().execute(new MoveTemplateCommand(doc, prev, payload));
            // Only a copy goes on past this point; any other action, a completed move included,
            // returns false here.
            if (support.getDropAction() != COPY) return false;

            try {
                // A copy is a clone bound to this document with importInto, so the dragged
                // original stays where it is.
                AbstractTemplate tmp = (AbstractTemplate) payload.clone();
                tmp.importInto(doc);
                doc.getCommandManager().execute(new InsertTemplateCommand(doc, prev, tmp));
            } catch (CloneNotSupportedException e) {
                e.printStackTrace(System.err);
                return false;
            }
        } else if (
                SelectionTransferable.flavors.templateFlavor.equals(flavor) ||
                        SelectionTransferable.flavors.lscTemplateFlavor.equals(flavor)
        ) {
            // local copy operation
            try {
                // Template objects from another component are cloned and bound in the same way.
                AbstractTemplate tmp = (AbstractTemplate) payload.clone();
                tmp.importInto(doc);
                doc.getCommandManager().execute(new InsertTemplateCommand(doc, prev, tmp));
            } catch (CloneNotSupportedException e) {
                e.printStackTrace(System.err);
                return false;
            }
        } else if (
                SelectionTransferable.flavors.textXmlFlavor.equals(flavor) ||
                        SelectionTransferable.flavors.xmlFlavor.equals(flavor) ||
                        DataFlavor.stringFlavor.equals(flavor) ||
                        SelectionTransferable.flavors.uriListFlavor.equals(flavor) ||
                        DataFlavor.javaFileListFlavor.equals(flavor)
        ) {
            // Inserts each template of the external chain in order, each one after the previously
            // inserted one, and skips nodes that are not templates.
            Node entry = payload;
            while (entry != null) {
                // The next node is read before insertion, so the walk follows the payload chain
                // even if the insert relinks the node.
                Node next_entry = entry.getNext();
                if (entry instanceof AbstractTemplate) {
                    // resolve the template's references against the target document
                    entry.importInto(doc);

                    // Insert template into the document
                    doc.getCommandManager().execute(new InsertTemplateCommand(doc, prev, entry));
                    prev = entry;
                }
                entry = next_entry;
            }
        }

        return true;
    }

    /**
     * Loads each trimmed, non-blank URI as a document and chains their templates in list order.
     * Trimming also drops the "\r" that "\r\n" line ends leave after the split on "\n". A bad URI
     * or a failed load is printed and skipped, and the result is null when nothing loaded.
     */
    private static AbstractTemplate loadTemplatesFromUris(String[] uriList) {
        AbstractTemplate result = null;
        for (String uriString : uriList) {
            try {
                uriString = uriString.trim();

                if (uriString.length() == 0) continue;

                Document doc = documentPrototype.load(new URI(uriString));
                result = appendTemplates(result, doc.getTemplates());
            } catch (IllegalArgumentException | URISyntaxException | IOException e) {
                System.err.println(e.getMessage());
            }
        }
        return result;
    }

    /**
     * Works like the URI loader, loading each file through its file URI; the unchecked cast
     * expects the list to hold File objects.
     */
    private static AbstractTemplate loadTemplatesFromFiles(List<?> fileList) {
        AbstractTemplate result = null;
        for (File file : (List<File>) fileList) {
            try {
                Document doc = documentPrototype.load(file.toURI());
                result = appendTemplates(result, doc.getTemplates());
            } catch (IOException e) {
                System.err.println(e.getMessage());
            }
        }
        return result;
    }

    /**
     * Links rest after the tail of result and returns the head, so A->B plus C->D gives
     * A->B->C->D; a null result returns rest itself.
     */
    private static AbstractTemplate appendTemplates(AbstractTemplate result, AbstractTemplate rest) {
        if (result == null) {
            result = rest;
        } else {
            Node tmp = result;
            while (tmp.next != null) {
                tmp = tmp.next;
            }
            tmp.next = rest;
        }
        return result;
    }
}
