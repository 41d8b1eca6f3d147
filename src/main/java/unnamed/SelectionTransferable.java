/*
 * Copies a selection from one template into another, and serves that copy or a whole template to
 * the clipboard in several formats. As a visitor it clones the selected nodes and edges into
 * targetTemplate, using copyMap so each location is cloned once and each copied edge points at
 * cloned endpoints; targetTemplate and selectedElements must be set before visiting.
 * getTransferData returns the template object, its XML text, a bitmap, vector bytes, or RTF
 * wrapping an EMF picture. When there is no target, the XML and vector paths first clone
 * sourceTemplate into a fresh Document.
 */
package unnamed;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.DocumentPrototype;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.XMLWriter;
import com.talvitec.model.system.EmptyTranslator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLStreamException;

import org.freehep.graphicsio.emf.EMFExportFileType;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;
import org.freehep.graphicsio.svg.SVGExportFileType;
import org.freehep.graphicsio.svg.SVGGraphics2D;

/**
 * Maintains the internal state and contents of a transfer.
 * Creates a data objects whose contents depend on the requested flavor.
 */
public class SelectionTransferable extends AbstractVisitor implements Transferable {

  public static final TransferFlavors flavors = TransferFlavors.getInstance();

  /**
   * Prototype for the Document built when the source template is cloned for export; this public
   * static field applies to all instances.
   */
  public static DocumentPrototype documentPrototype = new DefaultDocumentPrototype();
  /**
   * Template instances offer templateFlavor first and LscTemplate instances offer
   * lscTemplateFlavor first; the image and XML flavors that follow are the same in both lists.
   */
  private static DataFlavor[] templateFlavors = {flavors.templateFlavor, flavors.pdfFlavor, flavors.emfFlavor, flavors.svgFlavor, flavors.xmlFlavor, flavors.epsFlavor};
  private static DataFlavor[] lscFlavors = {flavors.lscTemplateFlavor, flavors.pdfFlavor, flavors.emfFlavor, flavors.svgFlavor, flavors.xmlFlavor, flavors.epsFlavor};

  /**
   * Whenever targetTemplate is set, every export path uses it in place of sourceTemplate.
   */
  public AbstractTemplate sourceTemplate, targetTemplate;
  public Document targetDocument = null;
  private double zoom;
  public Set selectedElements = new HashSet();
  /**
   * Maps each source node or location to its clone, so repeated visits, and edges that share an
   * endpoint, reuse a single clone.
   */
  public Map copyMap = new HashMap();
  /**
   * Written by exportGraphics; the RTF path reads it to size the picture.
   */
  private Dimension imageSize = null;

  /**
   * Without a source template, targetTemplate has to be set before any data is requested.
   */
  public SelectionTransferable(double zoom) {
    this(null);
    this.zoom = zoom;
  }

  public SelectionTransferable(AbstractTemplate template) {
    sourceTemplate = template;
    // Zoom defaults to 1 unless the template has a #zoom property, whose value must be a Double.
    this.zoom = 1;
    if (template != null) {
      Property zoomProperty = template.getProperty("#zoom");
      if (zoomProperty != null)
        this.zoom = ((Double)zoomProperty.getValue()).doubleValue();
    }
  }

  /**
   * Any element kind without its own visit method aborts the copy with a checked Exception that is
   * thrown without a throws clause.
   */
  public void visitElement(Element element) {
    throw SelectionTransferable.<RuntimeException>sneakyThrow(
      new Exception("Unsupported selective copy of " + element));
  }

  private static Object copyOf(Element element) {
    try {
      return element.clone();
    } catch (CloneNotSupportedException e) {
      throw SelectionTransferable.<RuntimeException>sneakyThrow(e);
    }
  }

  /** Throws a checked exception without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the original Throwable is rethrown unchanged; the
    // RuntimeException return type only lets callers write throw.
    throw (T) thrown;
  }

  public void visitNode(Node node) {
    // Unselected nodes are skipped, and a node already in copyMap is not cloned again.
    if (!selectedElements.contains(node))
      return;
    if (copyMap.get(node) == null) {
      Node clone = (Node)copyOf(node);
      copyMap.put(node, clone);
      // The clone is imported before it is inserted, and it is appended after the current last
      // element, so source order is kept.
      clone.importInto(targetTemplate);
      targetTemplate.insert(clone, targetTemplate.getLast());
    }
  }

  public void visitTemplate(AbstractTemplate template) {
    for (Node node = template.getFirst(); node != null; node = node.getNext())
      node.accept(this);
  }

  /**
   * Returns the location's clone, creating, importing and appending it on the first request; an
   * edge endpoint is copied even when that location was not selected.
   */
  private AbstractLocation copyLocation(AbstractLocation loc) {
    AbstractLocation newloc = (AbstractLocation)copyMap.get(loc);
    if (newloc == null) {
      newloc = (AbstractLocation)copyOf(loc);
      copyMap.put(loc, newloc);
      newloc.importInto(targetTemplate);
      targetTemplate.insert(newloc, targetTemplate.getLast());
    }
    return newloc;
  }

  public void visitEdge(Edge edge) {
    if (!selectedElements.contains(edge))
      return;
    if (copyMap.get(edge) == null) {
      Edge ec = (Edge)copyOf(edge);
      // The endpoints are redirected to cloned locations, so the copied edge refers to locations
      // inside the target.
      ec.setSource(copyLocation(edge.getSource()));
      ec.setTarget(copyLocation(edge.getTarget()));
      copyMap.put(ec, edge);
      ec.importInto(targetTemplate);
      targetTemplate.insert(ec, targetTemplate.getLast());
    }
  }

  public DataFlavor[] getTransferDataFlavors() {
    // The target template is used before the source. With neither, or with a template of another
    // type, null is returned.
    AbstractTemplate template =
      targetTemplate != null ? targetTemplate :
        sourceTemplate != null ? sourceTemplate :
          null;
    if (template == null)
      return null;
    if (template instanceof Template)
      return templateFlavors;
    if (template instanceof LscTemplate)
      return lscFlavors;
    return null;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    DataFlavor[] flavors = getTransferDataFlavors();
    for (int i = 0; i < flavors.length; i++)
      if (flavors[i].match(flavor))
        return true;
    return false;
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    // Both template flavors return the template object itself, not a copy.
    if (flavors.templateFlavor.match(flavor) || flavors.lscTemplateFlavor.match(flavor))
      return targetTemplate != null ? targetTemplate : sourceTemplate;
    if (flavors.xmlFlavor.match(flavor)
      || flavors.textXmlFlavor.match(flavor)
      || DataFlavor.stringFlavor.match(flavor)) {
      try {
        // With a target, its owning document is written. Otherwise a clone of the source template
        // is placed in a new Document built from documentPrototype, and that document is written.
        if (targetTemplate != null)
          targetDocument = targetTemplate.getDocument();
        else {
          AbstractTemplate source = (AbstractTemplate)sourceTemplate.clone();
          targetDocument = new Document(documentPrototype);
          source.importInto(targetDocument);
          targetDocument.insert(source, null);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        XMLWriter writer = new XMLWriter(stream);
        targetDocument.acceptSafe(writer);
        return stream.toString();
      } catch (XMLStreamException e) {
        // XML errors become an IOException carrying only the message; other failures are printed
        // first.
        throw new IOException(e.getMessage());
      } catch (Exception e) {
        e.printStackTrace();
        throw new IOException(e.getMessage());
      }
    }

    byte[] results = null;
    // If the EMF rendering is empty or recorded no size, null is returned instead of RTF bytes.
    if (flavors.rtfFlavor.match(flavor)) {
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      exportGraphics(new EMFExportFileType(), data);
      byte[] buffer = data.toByteArray();
      if (buffer.length == 0 || imageSize == null)
        return null;
      data = new ByteArrayOutputStream();
      data.write("{\\rtf1\\ansi\\deff".getBytes());
      data.write("{{\\pict".getBytes());
      data.write("\\emfblip".getBytes());
      // Picture size is the image size times 25, so a 120 by 80 image gives \picw3000 and
      // \pich2000.
      data.write(("\\picw" + (imageSize.width * 25)).getBytes());
      data.write(("\\pich" + (imageSize.height * 25)).getBytes());
      data.write("\\picscalex100".getBytes());
      data.write("\\picscaley100".getBytes());
      // \bin with the byte count tells an RTF reader that exactly that many raw bytes follow.
      data.write(("\\bin" + buffer.length).getBytes());
      data.write(buffer);
      data.write("}}".getBytes());
      data.write("}".getBytes());
      data.close();
      results = data.toByteArray();
    }

    // Bitmaps are drawn only from targetTemplate at the stored zoom and are returned directly;
    // other template types give null.
    if (DataFlavor.imageFlavor.match(flavor)) {
      assert targetTemplate != null;
      if (targetTemplate instanceof Template)
        return ElementSpec.renderTraceImage((Template)targetTemplate,
          new EmptyTranslator(), zoom);
      else if (targetTemplate instanceof LscTemplate) {
        new EmptyTranslator();
        return EdgeSpec.exportImage((LscTemplate)targetTemplate, zoom);
      }
      else return null;
    }

    // The remaining vector formats are looked up by MIME type with parameters removed, so a type
    // a/b;x=y is looked up as a/b.
    if (results == null) {
      String mimetype = flavor.getMimeType();
      int paramIndex = mimetype.indexOf(";");
      if (paramIndex >= 0)
        mimetype = mimetype.substring(0, paramIndex);
      AbstractExportFileType exportType = (AbstractExportFileType)flavors.exportFileTypes.get(mimetype);
      if (exportType == null) {
        System.out.println("Unsupported: " + flavor.getMimeType());
        throw new UnsupportedFlavorException(flavor);
      }
      ByteArrayOutputStream data = new ByteArrayOutputStream();
      exportGraphics(exportType, data);
      data.close();
      results = data.toByteArray();
    }

    // The RTF bytes also reach this point: InputStream flavors get a stream over the bytes, and
    // all other flavors get the array itself.
    if (flavor.isRepresentationClassInputStream())
      return new ByteArrayInputStream(results);
    return results;
  }

  /**
   * Builds the format's FreeHEP properties, then draws the template through ElementSpec or
   * EdgeSpec and stores the drawn size in imageSize.
   */
  private void exportGraphics(AbstractExportFileType exportType, ByteArrayOutputStream data) throws IOException {
    ExportGraphicsFactory exportFactory = new ExportGraphicsFactory(exportType);
    org.freehep.graphicsbase.util.UserProperties props = null;
    if (exportType instanceof SVGExportFileType) {
      props = (org.freehep.graphicsbase.util.UserProperties)SVGGraphics2D.getDefaultProperties();
      ExportProperties.apply(props);
      // Set after ExportProperties.apply, so SVG stays uncompressed whatever the shared settings
      // say.
      props.setProperty(SVGGraphics2D.COMPRESS, false); // force
    }

    if (exportType instanceof EMFExportFileType) {
      props = (org.freehep.graphicsbase.util.UserProperties)EMFGraphics2D.getDefaultProperties();
      ExportProperties.apply(props);
      // These three settings come after the shared properties, so EMF always gets a white,
      // transparent background.
      props.setProperty(EMFGraphics2D.BACKGROUND, true);
      props.setProperty(EMFGraphics2D.BACKGROUND_COLOR, Color.white);
      props.setProperty(EMFGraphics2D.TRANSPARENT, true);
    }

    if (props == null)
      props = ExportProperties.create();

    AbstractTemplate source;
    if (targetTemplate != null)
      source = targetTemplate;
    else { // clipboard
      try {
        source = (AbstractTemplate)sourceTemplate.clone();
        targetDocument = new Document(documentPrototype);
        source.importInto(targetDocument);
        targetDocument.insert(source, null);
      }
      catch (CloneNotSupportedException e) {
        throw new IOException(e.getMessage());
      }
    }

    // Only Template and LscTemplate can be drawn; any other type ends in an IOException.
    if (source instanceof Template)
      imageSize = ElementSpec.exportTrace((Template)source, data, exportFactory,
        props, Main.editorOptions, new EmptyTranslator(), zoom);
    else if (source instanceof LscTemplate) {
      new EmptyTranslator();
      imageSize = EdgeSpec.exportVectorGraphics((LscTemplate)source, data, exportFactory,
        props, zoom);
    }
    else
      throw new IOException("Only TA and LSC templates supported");
  }

}
