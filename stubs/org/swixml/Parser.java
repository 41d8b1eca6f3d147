// Stand-in for SwiXML's Parser (not served with a W3C-DOM API): turns view elements into components.
package org.swixml;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RootPaneContainer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Each element becomes an instance of its tag's class; each attribute goes to the setter of that
 * name (any case), its text converted to the setter's parameter type. Attributes without a
 * setter become client properties of a JComponent.
 */
public class Parser
{
   /**
    * Attributes (in lower case) whose values are keys into the bundle named by the view's root;
    * a value that is no key is used as it is.
    */
   public static final Set<String> LOCALIZED_ATTRIBUTES = new HashSet<>(Arrays.asList(
      "text", "title", "tooltiptext", "mnemonic", "displayedmnemonic", "accelerator", "icon"));

   /**
    * Attributes the parser handles itself rather than through a setter.
    */
   private static final Set<String> OWN_ATTRIBUTES = Set.of("id", "action", "layout", "constraints", "bundle");

   /**
    * Where an int attribute given by name, such as VERTICAL_SPLIT or VK_F, is looked up after the
    * component's own class.
    */
   private static final Class[] CONSTANT_HOLDERS = {
      SwingConstants.class, WindowConstants.class, ScrollPaneConstants.class,
      ListSelectionModel.class, JSplitPane.class, JTabbedPane.class, JTable.class, BoxLayout.class,
      FlowLayout.class, KeyEvent.class, InputEvent.class};

   private final SwingEngine engine;
   private final Localizer localizer;

   Parser(SwingEngine engine)
   {
      this.engine = engine;
      this.localizer = engine.getLocalizer();
   }

   /**
    * Builds the root element into target, or into a new object when target is null.
    */
   Object parse(Document document, Container target)
   {
      Element root = document.getDocumentElement();
      if (root.hasAttribute("bundle"))
         localizer.setResourceBundle(root.getAttribute("bundle"));
      return build(root, target);
   }

   private Object build(Element element, Object target)
   {
      Object object = target != null ? target : create(element);
      // id and action come first, so that later attributes (text, icon) win over the action's.
      if (element.hasAttribute("id"))
         bindId(element.getAttribute("id"), object);
      if (element.hasAttribute("action"))
         bindAction(element.getAttribute("action"), object);
      if (element.hasAttribute("layout"))
         setLayout((Container) object, element.getAttribute("layout"));
      NamedNodeMap attributes = element.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++)
      {
         Node attribute = attributes.item(i);
         if (!OWN_ATTRIBUTES.contains(attribute.getNodeName().toLowerCase()))
            apply(object, attribute.getNodeName(), attribute.getNodeValue());
      }
      for (Element child : children(element))
         if (child.getTagName().equalsIgnoreCase("buttongroup"))
            addGroup((Container) object, child);
         else
            add((Container) object, (Component) build(child, null), child);
      return object;
   }

   private Object create(Element element)
   {
      String tag = element.getTagName();
      Class type = engine.getTaglib().getTagClass(tag);
      if (type == null)
         throw new IllegalArgumentException("Unknown tag <" + tag + ">");
      Object object;
      try
      {
         object = type.getDeclaredConstructor().newInstance();
      }
      catch (InvocationTargetException e)
      {
         throw new IllegalStateException("Cannot create <" + tag + ">", e.getCause());
      }
      catch (ReflectiveOperationException e)
      {
         throw new IllegalStateException("Cannot create <" + tag + ">", e);
      }
      // A new split pane holds two placeholder buttons; the view's children take their places.
      if (object instanceof JSplitPane)
      {
         ((JSplitPane) object).setLeftComponent(null);
         ((JSplitPane) object).setRightComponent(null);
      }
      return object;
   }

   private static List<Element> children(Element element)
   {
      List<Element> children = new ArrayList<>();
      for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
         if (node instanceof Element)
            children.add((Element) node);
      return children;
   }

   /**
    * The buttons of a button group go into the group and into the group's parent.
    */
   private void addGroup(Container parent, Element element)
   {
      ButtonGroup group = new ButtonGroup();
      if (element.hasAttribute("id"))
         bindId(element.getAttribute("id"), group);
      for (Element child : children(element))
      {
         Component button = (Component) build(child, null);
         group.add((AbstractButton) button);
         add(parent, button, child);
      }
   }

   private void add(Container parent, Component child, Element element)
   {
      String constraints = element.hasAttribute("constraints") ? element.getAttribute("constraints") : null;
      if (parent instanceof RootPaneContainer && child instanceof JMenuBar)
         ((RootPaneContainer) parent).getRootPane().setJMenuBar((JMenuBar) child);
      else if (child.getClass() == JSeparator.class && parent instanceof JMenu)
         ((JMenu) parent).addSeparator();
      else if (child.getClass() == JSeparator.class && parent instanceof JPopupMenu)
         ((JPopupMenu) parent).addSeparator();
      else if (child.getClass() == JSeparator.class && parent instanceof JToolBar)
         ((JToolBar) parent).addSeparator();
      else if (parent instanceof JScrollPane)
         ((JScrollPane) parent).setViewportView(child);
      else if (parent instanceof JTabbedPane)
      {
         // The tab's title is the child's title attribute, else its name.
         String title = element.hasAttribute("title") ? localizer.getString(element.getAttribute("title")) : child.getName();
         ((JTabbedPane) parent).addTab(title, child);
      }
      else if (constraints != null)
         parent.add(child, constraint(parent, constraints));
      else
         parent.add(child);
   }

   /**
    * A name such as BorderLayout.CENTER stands for the String constant of the parent's layout (or
    * of the parent, such as JSplitPane.LEFT); anything else is passed on as it is.
    */
   private static Object constraint(Container parent, String value)
   {
      Container target = parent instanceof RootPaneContainer ? ((RootPaneContainer) parent).getContentPane() : parent;
      String name = value.substring(value.lastIndexOf('.') + 1);
      for (Class holder : new Class[] {target.getLayout() != null ? target.getLayout().getClass() : null, parent.getClass()})
         if (holder != null)
            try
            {
               Field field = holder.getField(name);
               if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class)
                  return field.get(null);
            }
            catch (ReflectiveOperationException ignored) {}
      return value;
   }

   /**
    * The object is also put into the client's field of that name, if the field can hold it.
    */
   private void bindId(String id, Object object)
   {
      engine.idMap.put(id, object);
      Object client = engine.getClient();
      Field field = client != null ? findField(client.getClass(), id) : null;
      if (field != null && field.getType().isInstance(object))
         try
         {
            field.setAccessible(true);
            field.set(client, object);
         }
         catch (IllegalAccessException e)
         {
            throw new IllegalStateException(e);
         }
   }

   /**
    * Gives the component the Action held in the client's field of that name.
    */
   private void bindAction(String name, Object object)
   {
      Object client = engine.getClient();
      if (client == null)
         return;
      Field field = findField(client.getClass(), name);
      if (field == null || !Action.class.isAssignableFrom(field.getType()))
      {
         System.err.println("SwiXML: no Action field " + name + " in " + client.getClass().getName());
         return;
      }
      try
      {
         field.setAccessible(true);
         Method setter = object.getClass().getMethod("setAction", Action.class);
         setter.trySetAccessible();
         setter.invoke(object, field.get(client));
      }
      catch (InvocationTargetException e)
      {
         throw new IllegalStateException("action=\"" + name + "\"", e.getCause());
      }
      catch (ReflectiveOperationException e)
      {
         throw new IllegalStateException("action=\"" + name + "\"", e);
      }
   }

   private static Field findField(Class start, String name)
   {
      for (Class type = start; type != null && type != Object.class; type = type.getSuperclass())
         try
         {
            return type.getDeclaredField(name);
         }
         catch (NoSuchFieldException ignored) {}
      return null;
   }

   /**
    * Tries the setters of that name, the plainest parameter type first, until the value converts.
    */
   private void apply(Object object, String name, String value)
   {
      if (LOCALIZED_ATTRIBUTES.contains(name.toLowerCase()))
         value = localizer.getString(value);
      List<Method> setters = new ArrayList<>();
      for (Method method : object.getClass().getMethods())
         if (method.getParameterCount() == 1 && method.getName().equalsIgnoreCase("set" + name))
            setters.add(method);
      setters.sort(Comparator.comparingInt(method -> rank(method.getParameterTypes()[0])));
      for (Method setter : setters)
      {
         Object argument;
         try
         {
            argument = value(setter.getParameterTypes()[0], name, value, object.getClass());
         }
         catch (IllegalArgumentException e)
         {
            continue;
         }
         try
         {
            setter.trySetAccessible();
            setter.invoke(object, argument);
         }
         catch (InvocationTargetException e)
         {
            throw new IllegalStateException(name + "=\"" + value + "\"", e.getCause());
         }
         catch (IllegalAccessException e)
         {
            throw new IllegalStateException(e);
         }
         return;
      }
      if (setters.isEmpty() && object instanceof JComponent)
         ((JComponent) object).putClientProperty(name, value);
      else
         System.err.println("SwiXML: cannot set " + name + "=\"" + value + "\" on " + object.getClass().getName());
   }

   private static int rank(Class type)
   {
      if (type == String.class)
         return 0;
      if (ConverterLibrary.getInstance().getConverter(type) != null)
         return 1;
      if (type == boolean.class || type == Boolean.class)
         return 2;
      if (type == int.class || type == Integer.class)
         return 3;
      if (type == double.class)
         return 4;
      if (type == char.class)
         return 5;
      return type == Object.class ? 7 : 6;
   }

   /**
    * The attribute's text as a value of the given type; IllegalArgumentException if it is none.
    */
   private Object value(Class type, String name, String value, Class owner)
   {
      Converter converter = ConverterLibrary.getInstance().getConverter(type);
      if (converter != null)
         try
         {
            return converter.convert(type, new Attribute(name, value), localizer);
         }
         catch (Exception e)
         {
            throw new IllegalArgumentException(e);
         }
      if (type == String.class || type == Object.class)
         return value;
      if (type == boolean.class || type == Boolean.class)
      {
         if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false"))
            throw new IllegalArgumentException(value);
         return Boolean.valueOf(value);
      }
      if (type == int.class || type == Integer.class)
         return intValue(value, owner);
      if (type == double.class)
         return Double.valueOf(value.trim());
      if (type == char.class)
      {
         if (value.length() != 1)
            throw new IllegalArgumentException(value);
         return value.charAt(0);
      }
      if (type == Color.class)
         return color(value);
      if (type == Dimension.class)
      {
         int[] n = ints(value, 2, owner);
         return new Dimension(n[0], n[1]);
      }
      if (type == Insets.class)
      {
         int[] n = ints(value, 4, owner);
         return new Insets(n[0], n[1], n[2], n[3]);
      }
      if (type == KeyStroke.class)
      {
         KeyStroke stroke = KeyStroke.getKeyStroke(value);
         if (stroke == null)
            throw new IllegalArgumentException(value);
         return stroke;
      }
      if (type == Border.class)
         return border(value, owner);
      if (type == Icon.class)
      {
         // Without a registered converter an icon is a resource of the client's class loader.
         URL url = localizer.getClassLoader().getResource(value);
         return url != null ? new ImageIcon(url) : null;
      }
      throw new IllegalArgumentException("No conversion to " + type.getName());
   }

   /**
    * A number, or the name of an int constant of the owner or of the usual Swing holders.
    */
   private static int intValue(String value, Class owner)
   {
      try
      {
         return Integer.parseInt(value.trim());
      }
      catch (NumberFormatException e)
      {
         String name = value.trim().substring(value.trim().lastIndexOf('.') + 1);
         List<Class> holders = new ArrayList<>();
         holders.add(owner);
         holders.addAll(Arrays.asList(CONSTANT_HOLDERS));
         for (Class holder : holders)
            try
            {
               Field field = holder.getField(name);
               if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class)
                  return field.getInt(null);
            }
            catch (ReflectiveOperationException ignored) {}
         throw new IllegalArgumentException(value);
      }
   }

   private static int[] ints(String list, int count, Class owner)
   {
      String[] parts = list.split(",");
      if (parts.length != count)
         throw new IllegalArgumentException(list);
      int[] numbers = new int[count];
      for (int i = 0; i < count; i++)
         numbers[i] = intValue(parts[i], owner);
      return numbers;
   }

   /**
    * #rrggbb, 0xrrggbb, r,g,b, a constant of Color (red, BLUE) or a UIManager colour key.
    */
   private static Color color(String value)
   {
      if (value.startsWith("#") || value.startsWith("0x"))
         return Color.decode(value);
      if (value.contains(","))
      {
         int[] n = ints(value, 3, Color.class);
         return new Color(n[0], n[1], n[2]);
      }
      try
      {
         Field field = Color.class.getField(value);
         if (field.getType() == Color.class)
            return (Color) field.get(null);
      }
      catch (ReflectiveOperationException ignored) {}
      Color color = UIManager.getColor(value);
      if (color == null)
         throw new IllegalArgumentException(value);
      return color;
   }

   /**
    * EmptyBorder(top,left,bottom,right) or TitledBorder(title).
    */
   private Border border(String value, Class owner)
   {
      String[] call = call(value);
      switch (call[0].toLowerCase())
      {
         case "emptyborder":
            int[] n = ints(call[1], 4, owner);
            return BorderFactory.createEmptyBorder(n[0], n[1], n[2], n[3]);
         case "titledborder":
            return BorderFactory.createTitledBorder(localizer.getString(call[1]));
         default:
            throw new IllegalArgumentException(value);
      }
   }

   /**
    * BorderLayout[(hgap,vgap)], FlowLayout[(align[,hgap,vgap])], GridLayout(rows,cols[,hgap,vgap])
    * or BoxLayout(axis).
    */
   private static void setLayout(Container container, String value)
   {
      Container target = container instanceof RootPaneContainer ? ((RootPaneContainer) container).getContentPane() : container;
      String[] call = call(value);
      String[] args = call[1] == null ? new String[0] : call[1].split(",");
      LayoutManager layout;
      switch (call[0].toLowerCase())
      {
         case "borderlayout":
         {
            int[] n = ints(call[1] == null ? "0,0" : call[1], 2, BorderLayout.class);
            layout = new BorderLayout(n[0], n[1]);
            break;
         }
         case "flowlayout":
         {
            int[] n = args.length == 0 ? new int[] {FlowLayout.CENTER, 5, 5}
               : args.length == 1 ? new int[] {intValue(args[0], FlowLayout.class), 5, 5}
               : ints(call[1], 3, FlowLayout.class);
            layout = new FlowLayout(n[0], n[1], n[2]);
            break;
         }
         case "gridlayout":
         {
            int[] n = ints(args.length == 2 ? call[1] + ",0,0" : call[1], 4, GridLayout.class);
            layout = new GridLayout(n[0], n[1], n[2], n[3]);
            break;
         }
         case "boxlayout":
            layout = new BoxLayout(target, intValue(call[1], BoxLayout.class));
            break;
         default:
            throw new IllegalArgumentException("Unknown layout " + value);
      }
      target.setLayout(layout);
   }

   /**
    * "Name(a,b)" as {"Name", "a,b"}; "Name" as {"Name", null}.
    */
   private static String[] call(String value)
   {
      int open = value.indexOf('(');
      if (open < 0)
         return new String[] {value.trim(), null};
      return new String[] {value.substring(0, open).trim(), value.substring(open + 1, value.lastIndexOf(')')).trim()};
   }
}
