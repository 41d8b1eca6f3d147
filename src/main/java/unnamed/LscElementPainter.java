package unnamed;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.LscConstants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Optional;

/**
 * Class for the view of simulation traces for a template element.
 */
public abstract class LscElementPainter implements ElementView, LscConstants
{
  /** Canvas this renderer paints on. */
  protected TemplateCanvas canvas;
  /** What type the rendering is of. */
  protected Enum mode;
  /** Priority for painting. */
  private int priority;

  /**
   * Utility for getting the values of boolean properties of template elements.
   */
  protected static boolean getBooleanProperty(Element element, String name){
    // A missing property counts as false, and any non-Boolean value throws ClassCastException.
    Object o = element.getPropertyValue(name);
    return o != null && (Boolean) o;
  }

  // Override this to change which states the object is included in.
  protected boolean isIncludedByDefault() { return true; }

  //// Generic getters and setters for state ////

  /** Create a renderer with the given z position. */
  public LscElementPainter(int priority){
    this.priority = priority;
  }

  /** Choose color for object from the states of object. */
  public Color chooseColor(ElementTable store, int i, Color color){
    // Precedence is selected, then hovered, then marked. Hovered and marked look the same.
    if(store.isSelected(i)){
      return SELECTED_COL;
    }
    else if(store.isHovered(i)){
      return color.brighter();
    }
    else if(store.isMarked(i)){
      return color.brighter();
    }
    else{
      return color;
    }
  }

  /** Add element to store. */
  public void add(Element e){
    ElementTable store;
    if((store = getStore(e)) != null){
      // The bounds update is scheduled before the table changes.
      canvas.scheduleBoundsUpdate();
      // Re-adding an existing element returns its old index and refreshes only priority, bounds
      // and the included flag.
      int i = store.insert(e, mode, priority);
      updateBounds(store, e, i);
      // This resets the included flag to the default every time add runs.
      store.setIncluded(i, isIncludedByDefault());
      canvas.repaintElement(i);
    }
  }

  /** Remove element from store. */
  public final void remove(Element e){
    ElementTable store;
    if((store = getStore(e)) != null){
      int i;
      if((i = store.indexOf(e, mode)) >= 0){
        canvas.scheduleBoundsUpdate();
        // A marked entry also clears the canvas hover index.
        if(store.isMarked(i)){
          canvas.setHoverIndex(-1);
        }
        // Repaints while i still names this element; after store.remove every later index shifts
        // down.
        canvas.repaintElement(i);
        store.remove(i);
      }
    }
  }

  /** Refresh element in store. */
  public final void refresh(Element e){
    ElementTable store;
    if((store = getStore(e)) != null){
      int i;
      if((i = store.indexOf(e, mode)) >= 0){
        canvas.scheduleBoundsUpdate();
        // The first repaint covers the old bounds and the second covers the bounds after the
        // update.
        canvas.repaintElement(i);
        updateBounds(store, e, i);
        canvas.repaintElement(i);
      }
    }
  }

  /** Sets the given type of element as hovered. */
  protected final void setElementHovered(Enum mode, Element template, boolean hovered){
    ElementTable store;
    if((store = getStore(template)) != null){
      int i;
      if((i = store.indexOf(template, mode)) >= 0){
        store.setHovered(i, hovered);
        canvas.repaintElement(i);
      }
    }
  }

  /** Get the correct store for the element. Returns null if not supported. */
  protected final ElementTable getStore(Element elem){
    assert elem == null || ((canvas != null) == (canvas != null));
    // A null element has no store; otherwise the store is per template.
    return elem != null ? canvas.elementsFor(elem.getTemplate()) : null;
  }

  /** X-coordinate of element. */
  protected int getElementX(Element e){
    return e.getX();
  }

  /** Y-coordinate of element. */
  public int getElementY(Element e){
    return e.getY();
  }

  //// Initialization /////

  /** Initialize elements of this type in the given template. */
  @Override
  public final void createElement(ElementSpec record, ElementKind kind,
      Document template){
    // Every later repaint and store lookup goes through this canvas, so it must be set before any
    // listener fires.
    this.canvas = record;
    mode = kind;

    // Elements listen on the "#template" element, while connections listen on "#lscTemplate"; the
    // matching teardown methods must use the same keys.
    addListeners((Element) template.getPropertyValue("#template"));
  }

  /** Called when this connection type is created in a given template. */
  @Override
  public final void createConnection(EdgeSpec spec, EdgeKind kind,
      Document template){
    this.canvas = spec;
    mode = kind;

    Element t = (Element) template.getPropertyValue("#lscTemplate");
    addListeners(t);
  }

  /** Uninitialize elements in a given template. */
  @Override
  public final void initDocument(Document template){
    removeListeners((Element) template.getPropertyValue("#template"));
  }

  /** Uninitialize connections in a given template. */
  @Override
  public final void updateDocument(Document template){
    removeListeners((Element) template.getPropertyValue("#lscTemplate"));
  }

  public abstract void addListeners(Element template);

  public abstract void removeListeners(Element template);

  //// Painting ////

  public static Optional<Color> getCoverageColor(ElementTable store, int i){
    // The heatmap maps the trace ratio onto the theme gradient. Other modes use fixed colors, with
    // participation taking precedence over trace coverage.
    if(store.mode == CoverageMode.HEATMAP){
      float p = store.getCoverageRatio(i);
      return Optional.of(Theme2.getCurrent().backgroundGradient.interpolate(p));
    }
    else{
      if(store.getPartCoverage(i) > 0){ return Optional.of(PART_COV_COL); }
      else if(store.getTraceCoverage(i) > 0) { return Optional.of(TRACE_COV_COL); }
      else { return Optional.empty(); }
    }
  }

  /** Updates and stored bounds needed for the given element. */
  public abstract void updateBounds(ElementTable store, Element e, int i);

  /** Create graphics for element. */
  protected final Graphics2D createGraphics(){
    Graphics g = canvas.getGraphics();
    if(g != null){
      // A copy, so scaling or other state changes made by callers leave the canvas graphics
      // untouched.
      return (Graphics2D) g.create();
    }else{
      System.out.println("\\u001B[31m WARNING: getGraphics() returned null, calculating bounds with default font metrics \\u001B[0m");
      (new RuntimeException()).printStackTrace();
      // Callers must handle null, as getLabelBounds does.
      return null;
    }
  }
}
