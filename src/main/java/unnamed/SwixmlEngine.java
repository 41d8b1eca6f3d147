/*
 * SwiXML engine that registers extra tags and an icon converter when constructed, then checks
 * after each DOM insert that the container's declared widget fields were filled in. The check
 * reads the field names listed in the container class's ViewAnnotation, looks each one up through
 * the class chain, and reports absent or null fields on standard error without failing the insert.
 * The string wrappers insertSwixml and renderSwixml catch every exception and log it with the XML;
 * renderSwixml then returns null.
 */
package unnamed;

import java.awt.Container;
import java.lang.reflect.Field;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;

import org.swixml.ConverterLibrary;
import org.swixml.Parser;
import org.swixml.SwingEngine;
import org.w3c.dom.Document;

public final class SwixmlEngine extends SwingEngine {
  /**
   * Nothing in this class sets this false, so the field check always runs.
   */
  private boolean validateFields = true;

  public SwixmlEngine() {
    registerComponents();
  }

  public SwixmlEngine(Object controller) {
    super(controller);
    registerComponents();
  }

  private void registerComponents() {
    // LOCALIZED_ATTRIBUTES is static, so making caption localizable affects all parsing, not only
    // this engine.
    Parser.LOCALIZED_ATTRIBUTES.add("caption");
    getTaglib().registerTag("modepanel", DockPanel.class);
    getTaglib().registerTag("domtextfield", DomTextFieldTag.class);
    getTaglib().registerTag("domcombobox", DomComboBoxTag.class);
    getTaglib().registerTag("strut", StrutTag.class);
    getTaglib().registerTag("tab", SystemTab.class);
    getTaglib().registerTag("variableTree", VariableTree.class);
    getTaglib().registerTag("ganttPane", GanttPaneTag.class);
    getTaglib().registerTag("queryeditor", QueryEditor.class);
    getTaglib().registerTag("trajectoryPane", PlotTabsPanel.class);
    getTaglib().registerTag("hidingSplitPane", SplitPanel.class);
    getTaglib().registerTag("dropdownbutton", DropDownButtonTag.class);
    getTaglib().registerTag("stackbar", StackBarTag.class);
    getTaglib().registerTag("concretetransitionchooser", ConcreteTransitionChooserTag.class);
    getTaglib().registerTag("finddialog", FindReplacePanel.class);

    // The converter library is shared, so each construction registers the icon converter again for
    // both Icon and ImageIcon.
    ConverterLibrary cl = ConverterLibrary.getInstance();
    IconConverter ic = new IconConverter();
    cl.register(Icon.class, ic);
    cl.register(ImageIcon.class, ic);
  }

  /**
   * Walks from start up through its superclasses, stopping before Object, and returns the first
   * declared field with that name, or null; unlike getField, it also finds private fields.
   */
  private static Field findField(Class start, String name) {
    Field field = null;
    for (Class aClass = start;
         aClass != Object.class && field == null;
         aClass = aClass.getSuperclass())
      try {
        field = aClass.getDeclaredField(name);
      } catch (NoSuchFieldException ignored) {}
    return field;
  }

  @SuppressWarnings("unchecked")
  public final void insert(Document doc, Container container) {
    super.insert(doc, container);
    if (!validateFields)
      return;
    Class aClass = container.getClass();
    // Containers whose class belongs to the javax.swing package are not checked.
    if (aClass.getPackage().equals(JDialog.class.getPackage()))
      return;
    String className = aClass.getName();
    ViewAnnotation anno = (ViewAnnotation)aClass.getAnnotation(ViewAnnotation.class);
    if (anno == null) {
      System.err.println("Class " + className + " lacks @Widgets annotation.");
      return;
    }
    for (String name : anno.value()) {
      Field field = findField(aClass, name);
      if (field == null) {
        System.err.println("SwiXML field is absent: " + className + "." + name);
        continue;
      }
      // setAccessible lets the check read private fields; an IllegalAccessException is only
      // logged.
      field.setAccessible(true);
      try {
        // A field that is still null after the insert is reported but not treated as an error.
        if (field.get(container) == null)
          System.err.println("SwiXML field is null: " + className + "." + name);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
  }

  public final void insertSwixml(String xml, Container container) {
    try {
      insert(xml, container);
    } catch (Exception e) {
      System.err.println("Exception loading SWIXML: " + xml);
      e.printStackTrace();
    }
  }

  public final Container renderSwixml(String xml) {
    try {
      return render(xml);
    } catch (Exception e) {
      System.err.println("Exception loading SWIXML: " + xml);
      e.printStackTrace();
      return null;
    }
  }
}
