package jalritor.schema.tree;

/**
 * Base class for the visitor pattern implemented by SchemaNode's "accept()"
 * methods.  The default traversal method will "visit" each child in order.
 */
public abstract class NodeVisitor {

    /**
     * Visits a table node.
     * @param table the table node
     */
    public abstract void visitTable(TableNode table);

    /**
     * Visits a view node.
     * @param view the view node
     */
    public abstract void visitView(ViewNode view);
    
    /**
     * Visits a column node.
     *
     * @param column the column node.
     */
    public abstract void visitColumn(ColumnNode column);

    /**
     * Visits a root node.
     * @param rootNode the root node
     */
    public void visitRoot(RootNode rootNode) {
        // Only root visiting descends by default; leaf visits of tables and views must call
        // visitChildren themselves to reach columns.
        visitChildren(rootNode);
    }

    /**
     * Visit all children of the given node, stopping if the current
     * thread is interrupted.
     * @param baseNode the node to visit the children of
     */
    protected final void visitChildren(SchemaNode baseNode) {
        // Visits children in lowercase-name order, as getChildren returns them.
        for (SchemaNode child : baseNode.getChildren()) {
            // Checks the flag without clearing it, so the interrupt remains visible to callers and
            // stops every nested level.
            if (Thread.currentThread().isInterrupted()) {
               break;
            }
            child.accept(this);
        }        
    }
}
