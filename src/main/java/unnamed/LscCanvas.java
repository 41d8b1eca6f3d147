/*
 * Editor panel for charts that draws each edge kind with its own renderer and switches editing
 * tools by name. Alt-clicks choose a tool from what lies under the pointer, and drag and drop
 * accepts only template data, which is merged into the open template.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.lsc.LscTemplate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.TransferHandler;

public final class LscCanvas extends EditorPanel {
  public LscCanvas() {
    // The message renderer is given the label kind and the label renderer the view options; each
    // kind maps to exactly one renderer.
    Map renderers = new HashMap();
    renderers.put(EdgeKind.INSTANCE, new InstanceLineRenderer());
    renderers.put(EdgeKind.MESSAGE, new MessageRenderer(EdgeKind.MESSAGELABEL));
    renderers.put(EdgeKind.MESSAGELABEL, new MessageRenderer2(viewOptions));
    renderers.put(EdgeKind.UPDATE, new UpdateRenderer());
    renderers.put(EdgeKind.CONDITION, new ConditionRenderer());
    renderers.put(EdgeKind.PRECHART, new PrechartRenderer());
    canvas = new ToolTipPanel(this, renderers, viewOptions);
    setUpCanvas();
  }

  @Override
    public final void activateTool(String tool, boolean inhibit) {
    setInhibitInput(inhibit);

    // The previous mode gets onExit only when a tool is already current.
    if (selection.current != null) {
      getMode().onExit();
    }
    
    // Names not matched below, including null, set no new tool, yet getMode().onEnter() still runs
    // at the end.
    if ("select-select-tool".equals(tool))
    {
      selection.setCurrent(new SelectTool(this));
    }
    else if ("select-instance-tool".equals(tool))
    {
      selection.setCurrent(new InstanceTool(this));
    }
    else if ("select-prechart-tool".equals(tool))
    {
      selection.setCurrent(new PrechartTool(this));
    }
    else if ("select-message-tool".equals(tool))
    {
      selection.setCurrent(new MessageTool(this));
    }
    else if ("select-condition-tool".equals(tool))
    {
      selection.setCurrent(new ConditionTool(this));
    }
    else if ("select-update-tool".equals(tool)) {
      selection.setCurrent(new UpdateTool(this));
    }
    getMode().onEnter();
  }

  /**
   * Does nothing; tools change only through activateTool.
   */
  @Override
    public final void setTool(String tool, boolean inhibit) {
  }

  @Override
    protected final void handleAltClick(Point2D point) {
    // Outside LSC mode an alt-click only calls activateTool with null, which changes no tool but
    // still runs the exit and enter calls.
    if (!Main.LSC)
    {
      activateTool(null, false);
    }
    else
    {
      // The tool name and inhibit flag from before the first alt-click are recorded; later
      // alt-clicks keep them while pendingTool stays non-null.
      if (pendingTool == null) {
        pendingTool = getCurrentToolName();
        pendingKeep = isInhibitInput();
      }

      int index = canvas.findAnyElementAt(point.getX(), point.getY());

      // Empty space picks the instance tool, a prechart the prechart tool, an instance line the
      // message tool, anything else the select tool.
      if (index == -1)
      {
        activateTool("select-instance-tool", false);
      }
      else
      {
        EdgeKind kind = (EdgeKind)EdgeKind.class.cast(canvas.getElementType(index));
        if (kind == EdgeKind.PRECHART)
        {
          activateTool("select-prechart-tool", false);
        }
        else if (kind == EdgeKind.INSTANCE)
        {
          activateTool("select-message-tool", false);
        }
        else
        {
          activateTool("select-select-tool", false);
        }
      }
    }
  }

  private static DataFlavor findLscFlavor(TransferHandler.TransferSupport support) {
    if (support.isDataFlavorSupported(SelectionTransferable.flavors.lscTemplateFlavor)) {
      return SelectionTransferable.flavors.lscTemplateFlavor;
    }
    return null;
  }

  @Override
    public final boolean canImport(TransferHandler.TransferSupport support) {
    return findLscFlavor(support) != null;
  }

  @Override
    public final boolean importData(TransferHandler.TransferSupport support) {
    DataFlavor flavor = findLscFlavor(support);
    // When the flavor is missing findLscFlavor gives null, match returns false and nothing is
    // imported.
    if (SelectionTransferable.flavors.lscTemplateFlavor.match(flavor)) {
      try {
        LscTemplate elem = (LscTemplate)support.getTransferable().getTransferData(flavor);
        return Document.merge(elem, template);
      }
      catch (UnsupportedFlavorException | IOException e) {
        // Transfer failures surface as unchecked exceptions rather than a false result.
        throw new RuntimeException(e);
      }
    }
    return false;
  }
}
