package jalritor.schema.tree;

/**
 * A view node, which can contain a variable number of column nodes
 * as children.
 */
public class ViewNode extends ObjectNode {

	private static final long serialVersionUID = -2346356358235L;

	public ViewNode(String alias) {
		super(alias, NodeType.VIEW);
	}

	/**
	 * Views are sent to visitView, not visitTable, even though both may hold columns.
	 */
	@Override
	public void accept(NodeVisitor visitor) {
		visitor.visitView(this);
	}
}
