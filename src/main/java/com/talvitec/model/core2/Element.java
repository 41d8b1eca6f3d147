package com.talvitec.model.core2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A model element: named properties, child nodes and listeners. A property that is not set locally
 * is looked up in the prototype, so prototypes hold the default values.
 */
public class Element implements Cloneable
{
   protected Element prototype;
   protected Element parent;
   /**
    * Insertion order is kept, so clones and listings keep properties in the order they were
    * defined.
    */
   protected LinkedHashMap<String, Property> properties = new LinkedHashMap<>();
   /** Child nodes, a doubly linked list. */
   public Node first;
   public Node last;
   protected ArrayList<EventListener> listeners = new ArrayList<>();
   protected CommandManager commandManager;

   public Element(Element prototype)
   {
      this.prototype = prototype;
   }

   public Element getPrototype()
   {
      return prototype;
   }

   public Element getParent()
   {
      return parent;
   }

   public Node getFirst()
   {
      return first;
   }

   public Node getLast()
   {
      return last;
   }

   /** The local properties by name. */
   public Map<String, Property> getProperties()
   {
      return properties;
   }

   public Property getLocalProperty(String name)
   {
      return properties.get(name);
   }

   public boolean isPropertyLocal(String name)
   {
      return properties.containsKey(name);
   }

   /** The local property, else the prototype's; null when neither has one. */
   public Property getProperty(String name)
   {
      // Lookup climbs the whole prototype chain until some element holds the name.
      Property p = properties.get(name);
      if (p == null && getPrototype() != null)
      {
         return getPrototype().getProperty(name);
      }
      return p;
   }

   public Object getPropertyValue(String name)
   {
      Property p = getProperty(name);
      return p == null ? null : p.getValue();
   }

   /**
    * Sets the local value and returns the local property. A null value removes the local property,
    * so the prototype's value shows through again, and returns null.
    */
   public Property setProperty(String name, Object value)
   {
      Property p = properties.get(name);
      if (value == null)
      {
         // Removing a property that is not local does nothing and fires nothing.
         if (p != null)
         {
            Object old = p.value;
            properties.remove(name);
            // Listeners are told before the property is detached, so it still shows this element
            // as its parent.
            fireChanged(p, old, null);
            p.parent = null;
         }
         return null;
      }
      if (p == null)
      {
         // A local value equal to the inherited one changes nothing that is saved.
         boolean same = value.equals(getPropertyValue(name));
         p = new Property(name, value);
         p.parent = this;
         properties.put(name, p);
         // Listeners hear the new local value in either case; only the version count is skipped
         // when it equals the inherited value.
         fireChanged(p, null, value, !same);
      }
      else
      {
         p.setValue(value);
      }
      return p;
   }

   /** Adds a local property without telling anyone; prototypes are built with it. */
   Property define(String name, Object value)
   {
      // An existing local property of the same name is replaced, and no version is counted.
      Property p = new Property(name, value);
      p.parent = this;
      properties.put(name, p);
      return p;
   }

   /** Follows a path such as "#location/name": an element value is entered, else the property. */
   public Property getPropertyFromPath(String path)
   {
      // For "#location/name" on a template, "#location" holds the location prototype, so "name" is
      // looked up there; when a value is not an Element, the next segment is looked up on the
      // property itself, as in "name/x".
      Element e = this;
      Property p = null;
      for (String segment : path.split("/"))
      {
         if (p != null)
         {
            e = p.getValue() instanceof Element ? (Element)p.getValue() : p;
         }
         p = e.getProperty(segment);
         if (p == null)
         {
            return null;
         }
      }
      return p;
   }

   /** True when the property value is Boolean.TRUE. */
   public boolean hasFlag(String name)
   {
      return Boolean.TRUE.equals(getPropertyValue(name));
   }

   public Color getColor()
   {
      return (Color)getPropertyValue("color");
   }

   public Color getLocalColor()
   {
      Property p = getLocalProperty("color");
      return p == null ? null : (Color)p.getValue();
   }

   public int getX()
   {
      Object x = getPropertyValue("x");
      // An unset or null position counts as 0.
      return x == null ? 0 : ((Number)x).intValue();
   }

   public int getY()
   {
      Object y = getPropertyValue("y");
      return y == null ? 0 : ((Number)y).intValue();
   }

   public AbstractTemplate getTemplate()
   {
      Element e = this;
      while (e != null && !(e instanceof AbstractTemplate))
      {
         e = e.getParent();
      }
      return (AbstractTemplate)e;
   }

   public Document getDocument()
   {
      Element e = this;
      while (e != null && !(e instanceof Document))
      {
         e = e.getParent();
      }
      return (Document)e;
   }

   /** The element's own command manager, else its parent's. */
   public CommandManager getCommandManager()
   {
      // Command managers are found by climbing parents, so a whole document can share one.
      if (commandManager == null && parent != null)
      {
         return parent.getCommandManager();
      }
      return commandManager;
   }

   public void setCommandManager(CommandManager commandManager)
   {
      this.commandManager = commandManager;
   }

   public void addListener(EventListener listener)
   {
      // Adding the same listener twice has no effect, so it is called only once per event.
      if (!listeners.contains(listener))
      {
         listeners.add(listener);
      }
   }

   public void removeListener(EventListener listener)
   {
      listeners.remove(listener);
   }

   // Child nodes

   /** Inserts node after the given node, or first when after is null. */
   public void insert(Node node, Node after)
   {
      // The parent is set before linking, so insertion listeners see the node in its place.
      node.parent = this;
      insertLinks(node, after);
      changed(null);
      fireStructure(node, Kind.INSERTED);
   }

   public void remove(Node node)
   {
      // REMOVING comes before unlinking, so listeners still see the node's neighbours; REMOVED
      // comes after.
      fireStructure(node, Kind.REMOVING);
      unlink(node);
      changed(null);
      fireStructure(node, Kind.REMOVED);
   }

   /** Moves a child node to just after the given node (first when after is null). */
   public void move(Node node, Node after)
   {
      // The node must already be a child of this element; its parent stays as it is.
      unlink(node);
      insertLinks(node, after);
      changed(null);
      fireStructure(node, Kind.MOVED);
   }

   /**
    * Worked example: with children A, B, inserting N after A gives A, N, B; after null gives N, A,
    * B; after B appends and moves last.
    */
   private void insertLinks(Node node, Node after)
   {
      node.previous = after;
      node.next = after == null ? first : after.next;
      if (node.next != null)
      {
         node.next.previous = node;
      }
      else
      {
         last = node;
      }
      if (after != null)
      {
         after.next = node;
      }
      else
      {
         first = node;
      }
   }

   private void unlink(Node node)
   {
      if (node.previous != null)
      {
         node.previous.next = node.next;
      }
      else
      {
         first = node.next;
      }
      if (node.next != null)
      {
         node.next.previous = node.previous;
      }
      else
      {
         last = node.previous;
      }
      // Clearing the links lets the same node be inserted again, as undo and redo do.
      node.next = null;
      node.previous = null;
   }

   // Visiting

   public void accept(Visitor visitor)
   {
      visitor.visitElement(this);
   }

   /** Visits and hands any checked exception on unchecked, so callers need no try block. */
   public final void acceptSafe(Visitor visitor)
   {
      // Runtime exceptions pass through unchanged; only checked ones are wrapped.
      try
      {
         accept(visitor);
      }
      catch (RuntimeException e)
      {
         throw e;
      }
      catch (Exception e)
      {
         throw new RuntimeException(e);
      }
   }

   // Paths

   public String getXPath()
   {
      return new XPathBuilder().getXPath(this);
   }

   /** The tag of this element in its parent's XPath. */
   public String getXPathTag()
   {
      return "element";
   }

   /** A readable path: template name, element name, property names. */
   public String getFriendlyPath()
   {
      String own = getFriendlyName();
      Element p = getParent();
      // The path stops below the document, so it starts with a template's name.
      if (p == null || p instanceof Document)
      {
         return own;
      }
      return p.getFriendlyPath() + "/" + own;
   }

   protected String getFriendlyName()
   {
      Object name = getPropertyValue("name");
      return name == null ? getXPathTag() : name.toString();
   }

   /**
    * Moves the element (and its children) over to the prototypes of the document that container
    * belongs to.
    */
   public void importInto(Element container)
   {
      // The element's own prototype is switched first, so its children find their keys, such as
      // "#nail", through the new prototype.
      String key = getPrototypeKey();
      if (key != null && container != null)
      {
         Object proto = container.getPropertyValue(key);
         if (proto instanceof Element)
         {
            prototype = (Element)proto;
         }
      }
      for (Node n = first; n != null; n = n.next)
      {
         n.importInto(this);
      }
   }

   /** The property of the container whose value is the prototype of elements of this kind. */
   protected String getPrototypeKey()
   {
      return null;
   }

   /** A deep copy: properties and child nodes are copied, listeners and parent are not. */
   @Override
   public Object clone() throws CloneNotSupportedException
   {
      // super.clone keeps the prototype and command manager shared; only properties and children
      // are copied.
      Element copy = (Element)super.clone();
      copy.parent = null;
      copy.listeners = new ArrayList<>();
      copy.properties = new LinkedHashMap<>();
      for (Property p : properties.values())
      {
         Property pc = (Property)p.clone();
         pc.parent = copy;
         copy.properties.put(pc.getName(), pc);
      }
      copy.first = null;
      copy.last = null;
      for (Node n = first; n != null; n = n.next)
      {
         Node nc = (Node)n.clone();
         nc.parent = copy;
         // Appending after copy.last keeps the children in their original order.
         copy.insertLinks(nc, copy.last);
      }
      return copy;
   }

   // Events

   enum Kind { INSERTED, REMOVING, REMOVED, MOVED }

   /** Tells the listeners of the element and of its prototypes. */
   void fireStructure(Node node, Kind kind)
   {
      // A parent that is not a Node is passed to listeners as null.
      Node self = this instanceof Node ? (Node)this : null;
      // The chain walked is the child's, so the listeners of the inserted node and its prototypes
      // hear it.
      for (Element e = node; e != null; e = e.getPrototype())
      {
         for (EventListener l : new ArrayList<>(e.listeners))
         {
            switch (kind)
            {
               case INSERTED: l.afterInsertion(self, node); break;
               case REMOVING: l.beforeRemoval(self, node); break;
               case REMOVED: l.afterRemoval(self, node); break;
               case MOVED: l.afterMove(self, node); break;
            }
         }
      }
   }

   /**
    * A property value changed: the listeners of the property and of the properties it inherits
    * from hear it, and so do the listeners of the owner and its prototypes unless the owner is
    * itself a property (label positions, errors and the like have their own listeners).
    */
   void fireChanged(Property p, Object oldValue, Object newValue)
   {
      fireChanged(p, oldValue, newValue, true);
   }

   private void fireChanged(Property p, Object oldValue, Object newValue, boolean counted)
   {
      // a node made from a prototype is heard once it is inserted
      if (this instanceof Node && !(this instanceof Document) && parent == null && prototype != null)
      {
         return;
      }
      if (counted)
      {
         changed(p.getName());
      }
      // The listeners of the property and of each property it inherits from hear it.
      for (Property q = p; q != null; q = q.getPrototype())
      {
         for (EventListener l : new ArrayList<>(q.listeners))
         {
            l.propertyChanged(p, p.getName(), oldValue, newValue);
         }
      }
      if (!(this instanceof Property))
      {
         for (Element e = this; e != null; e = e.getPrototype())
         {
            for (EventListener l : new ArrayList<>(e.listeners))
            {
               l.propertyChanged(p, p.getName(), oldValue, newValue);
            }
         }
      }
   }

   /** Counts a modification in the versions of the enclosing query list or document. */
   void changed(String propertyName)
   {
      // Names starting with "#" and "settings" never count, so error marks or search hits do not
      // change a version.
      if (propertyName != null && (propertyName.startsWith("#") || propertyName.equals("settings")))
      {
         return;
      }
      // The nearest query list or document upward takes the count, so changes under a query list
      // never count in the document.
      for (Element e = this; e != null; e = e.getParent())
      {
         if (e instanceof QueryList)
         {
            ((QueryList)e).version++;
            return;
         }
         if (e instanceof Document)
         {
            ((Document)e).version++;
            return;
         }
      }
   }
}
