package jalritor.schema.tree;

/**
 * Types of schema tree nodes.
 */
public enum NodeType {
    TABLE,	// a table
    COLUMN,	// a column in a table
    /**
     * A record node; no record node class is declared among these tree classes.
     */
    RECORD,
    ROOT,	// the root node of a schema
    VIEW, 	// a view
    FUNCTION, //a function
    STOREDPROCEDURE //a stored procedure
}
