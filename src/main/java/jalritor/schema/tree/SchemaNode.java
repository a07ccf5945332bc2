package jalritor.schema.tree;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * The base class for nodes in a schema tree.
 * <p>
 * This class, an extension of DefaultMutableTreeNode, can hold a fixed,
 * unmodifiable reference to a NodeType, representing what a node represents
 * (a table, column, etc).  Since SchemaNode objects are intended for use
 * in a tree, their immediate parent can be obtained by the getParent()
 * method.  This class also maintains references to all its children,
 * keyed by lowercase name.
 *
 */
public abstract class SchemaNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    /**
     * The name of this node
     */
    protected String name;

    /**
     * The type of this node.
     */
    protected final NodeType type;
    
    /**
     * The result of the <i>comparison</i> of
     * two <i>selected</i> <code>SchemaNode</code>s.
     */
     protected Comparison comparison;

    /**
     * References to this node's children, by name.
     */
    private Map<String, SchemaNode> childrenByName = new TreeMap<String, SchemaNode>();

    /**
     * Create a new node of the given type with no name.
     * @param type the type
     */
    SchemaNode(NodeType type) {
        this(null, type);
    }

    /**
     * Create a new node with the given name and type.
     * @param name the name
     * @param type the type
     */
    SchemaNode(String name, NodeType type) {
        this.type = type;
        this.name = name;
        // Runs during construction, so an override of createUserObject sees subclass fields not
        // yet initialised.
        super.setUserObject(createUserObject());
    }

    /**
     * Returns the result of the <code>comparison</code> of
     * two <code>SchemaNode</code>s.
     */
    public Comparison getComparison() {
        return comparison;
    }
    
    
    /**
     * Set the result of the <code>comparison</code> of
     * two <code>SchemaNode</code>s.
     */
    public void setComparison(Comparison comparison) {
        this.comparison = comparison;
    }

    /**
     * Obtains the name.
     */
    public final String getName() {
        return name;
    }
    
    /**
     * Sets the name.
     * @param name
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the type of this instance
     */
    public final NodeType getType() {
        return type;
    }
    
    /**
     * The parent is returned as a SchemaNode type.
     */
    @Override
    public final SchemaNode getParent() {
        return (SchemaNode) super.getParent();
    }

    /**
     * Ignored; the user object is fixed at construction.
     *
     * @param o the object (ignored)
     */
    @Override
    public final void setUserObject(Object o) {

    }


    /**
     * Overridden to accept only SchemaNode objects.
     * @param node
     * @throws IllegalArgumentException if the supplied node is not a SchemaNode
     */
    @Override
    public final void add(MutableTreeNode node) {
        if (!(node instanceof SchemaNode)) {
            throw new IllegalArgumentException("Only element nodes supported; got a " +
                    (node != null ? node.getClass().getName() + "[" + node + "]" : "NULL"));
        }
        // A null node fails the instanceof check above and is rejected with a message saying NULL.
        SchemaNode child = (SchemaNode) node;
        // Children are keyed by lowercase name, so lookups ignore case.
        String name = child.getName().toLowerCase();
        // Names that differ only in case share one key: the later child replaces the earlier in
        // the map, while the Swing child list keeps both.
        childrenByName.put(name, child);
        // The name is read once; renaming the child later leaves it under its old key.
        super.add(child);
    }
    
    /**
     * Finds the node with the given name in this node's children,
     * ignoring case.
     * @param name the name of the child to find
     * @return the matching child, or null if not found
     */
    public SchemaNode findChild(String name) {
    	// A null name throws NullPointerException.
    	return childrenByName.get(name.toLowerCase());
    }
    
    
    /**
     * Enumerates in lowercase-name order from the map, which can differ from the insertion order
     * of getChildAt and from the Swing child list after duplicate names.
     */
    @Override
    public Enumeration children() {
    	return Collections.enumeration(childrenByName.values());
    }

    
    /**
     * Obtains the ordered children.
     */
    public Collection<SchemaNode> getChildren() {
    	// A read-only view, so changes made through add() show through it.
    	return Collections.
    	unmodifiableCollection(childrenByName.values());
    }
    
    /**
     * Accepts the given visitor.
     * @param visitor the visitor
     */
    public abstract void accept(NodeVisitor visitor);
    

    /**
     * Creates the user object set at construction; subclasses may
     * override it to use a different type.
     * @return this instance
     */	
    protected Object createUserObject() {
        return this;
    }
    
    /**
     * Returns this object's name.
     */
    @Override
    public String toString() {
    	return getName();
    }
}
