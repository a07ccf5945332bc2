package jalritor.schema.tree;

import jalritor.schema.tree.Comparison.MatchType;

/**
 * Base class for objects that can be stored in the schema on a database server.
 */
public abstract class ObjectNode extends SchemaNode{
	
	private static final long serialVersionUID = -4669484663228892433L;
	/**
	 * Defaults to 0 until setCount is called.
	 */
	protected int count;

	/**
	 * Creates a new instance of ObjectNode.
	 */
    protected ObjectNode(String name, NodeType type) {
        super(name, type);
    }

    public final int getCount() {
        return count;
    }

    /**
     * Sets the count.
     * @param count the count property
     */
    public final void setCount(int count) {
		this.count = count;
	}
    
	/**
	 * Compare the supplied node to this instance.
	 * <p>The comparison will be <code>{@link MatchType#EXACT}</code> as follows:
	 * <ul>
	 * <li>this instance and the one supplied being compared
	 * represents the same instance.
	 * <li>two different node instances have the same count.
	 * </ul>
	 * Otherwise the match type will be set to
	 * {@code Comparison.MatchType.PARTIAL}.
	 * @param other the one to compare with
	 */
	public Comparison compare(ObjectNode other) {
	    Comparison comparison = new Comparison();
	    MatchType matchType;
        // Other must not be null, or getCount throws NullPointerException. Same instance is always
        // EXACT; distinct nodes match only on count, so names and children are ignored.
        if(this != other){//two different nodes instance
            matchType = getCount() == other.getCount() 
                        ? MatchType.EXACT : MatchType.PARTIAL;
        }
        else//the very same
            matchType = MatchType.EXACT;
        
        comparison.setMatchType(matchType);
        
        return comparison;
    }
}
