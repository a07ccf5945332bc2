package jalritor.schema.tree;

/**
 * A table node, which can contain a variable number of column nodes
 * as children.
 */
public class TableNode extends ObjectNode {

    private static final long serialVersionUID = -3578645734578L;
    
    public TableNode(String name) {
        super(name, NodeType.TABLE);
    }

    /**
     * Final, so subclasses cannot reroute a table to another visitor method.
     */
    @Override
    public final void accept(NodeVisitor visitor) {
        visitor.visitTable(this);
    }
}
