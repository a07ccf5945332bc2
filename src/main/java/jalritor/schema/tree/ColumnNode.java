package jalritor.schema.tree;

import jalritor.schema.tree.Comparison.MatchType;

/**
 * A column node, which cannot contain child nodes.
 */
public class ColumnNode extends SchemaNode {

    private static final long serialVersionUID = 1L;
    private int precision;
    private int scale;
    private String typeName;
    private int position;
    
    private boolean nullable;
    
    private ColumnOptions options;

    /**
     * Leaves the name null; such a node cannot be added to a parent and throws in equals and
     * hashCode.
     */
    public ColumnNode() {
        super(NodeType.COLUMN);
    }

    public ColumnNode(String name) {
        super(name, NodeType.COLUMN);
    }
    
    @Override
    public final void accept(NodeVisitor visitor) {
        visitor.visitColumn(this);
    }
    
	/**
	 * Compare the supplied node to this instance.
	 * <p>The comparison will be <code>{@link MatchType#EXACT}</code> as follows:
	 * <ul>
	 * <li>this instance and the one supplied being compared
	 * represents the same instance.
	 * <li>two different node instances are equal.
	 * </ul>
	 * Otherwise, whenever two different nodes have at least one
	 * non-matching property, the match type will be set to
	 * {@code Comparison.MatchType.PARTIAL}.
	 * @param other the one to compare with
     * @see #equals(Object)
	 */
	public Comparison compare(ColumnNode other) {
	    
	    Comparison comparison = new Comparison();
	    MatchType matchType;
        // Other must not be null, or equals fails on the name. Same instance is always EXACT.
        if(this != other){
            //two different nodes instance
            matchType = equals(other) ? MatchType.EXACT : MatchType.PARTIAL;
        }
        else//the very same
            matchType = MatchType.EXACT;
        
        comparison.setMatchType(matchType);
        
        return comparison;
    }
	
    
    /**
     * Returns {@code true} if {@code object} is a {@code ColumnNode} with
     * the same name, nullability, position, precision, scale and options.
     *
     * @param object the object to compare with.
     * @return {@code true} if both objects have the same
     * values, {@code false otherwise}
     * @see #hashCode
     */
    @Override
    public boolean equals(Object object) {
        
        // A subclass of ColumnNode may equal a ColumnNode here.
        if (!(object instanceof ColumnNode)){
            return false;
        }
            
        final ColumnNode other = (ColumnNode) object;
        // Exact, case-sensitive match, unlike the case-insensitive child lookup in SchemaNode.
        boolean isEqual = getName().equals(other.getName());
        
        if(isEqual)
            isEqual = !(nullable ^ other.nullable);
        
        if(isEqual)
            isEqual = position == other.position;
        
        if(isEqual)
            isEqual = precision == other.precision;
        
        if(isEqual)
            isEqual = scale == other.scale;
        
        // Options are compared by value; two null options count as equal.
        if(isEqual){
            //if this options are != null, will compare with other options,
            //which must also exist.
            if(options != null){
                isEqual = other.options != null &&
                          other.options.equals(options);
            }   
            else{//options == null
                isEqual = other.options == null;
            }     
        }     
        
        return isEqual;
    }
        
    /**
     * Returns a hash code for this instance. The hash
     * is not cached inside the instance.
     *
     * @return The hashcode
     * @see #equals(Object)
     */
    @Override
    public final int hashCode() {
        // Leaves out typeName, as equals does, so equal columns hash alike.
        int hash = 31 + 17 * getName().hashCode();

        // Non-nullable columns add nothing at this step.
        if(nullable)
            hash = 17 * hash + 31;

        hash = 17 * hash + position;

        hash = 17 * hash + precision;

        hash = 17 * hash + scale;

        if(options != null)
            hash = 17 * hash + options.hashCode();

        return hash;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public ColumnOptions getOptions() {
        return options;
    }

    public void setOptions(ColumnOptions options) {
        this.options = options;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
