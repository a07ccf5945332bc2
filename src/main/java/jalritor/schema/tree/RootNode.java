package jalritor.schema.tree;

/**
 * The root node in the tree, which can contain multiple children of any
 * type.
 */
public class RootNode extends SchemaNode {

    private static final long serialVersionUID = 1L;

    public RootNode(String name) {
        super(name, NodeType.ROOT);
    }

    @Override
    public final void accept(NodeVisitor visitor) {
        visitor.visitRoot(this);
    }
}
