package jalritor.schema.tree;

import jalritor.util.ObjectDumper;

/**
 * Comparison result of two SchemaNode objects.
 */
public final class Comparison {
    
    /**
     * Both sides stay null until set; compare() methods only set the match type, not the sides.
     */
    private SchemaNode left;
    
    private SchemaNode right;
    
    private boolean matched;

    private MatchType matchType;

    /**
     * Returns the left-hand object being compared.
     */
    public SchemaNode getLeft() {
        return left;
    }
    
    
    /**
     * Returns whether the two objects match.
     */
    public boolean isMatched() {
        return matched;
    }

    /**
     * Sets whether the two objects match.
     */
    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    /**
     * Sets the left-hand object being compared.
     */
    public void setLeft(SchemaNode left) {
        this.left = left;
        // Links the node back to this comparison, so the argument must not be null. A node holds
        // only its latest comparison.
        left.setComparison(this);
    }
    
    /**
     * Gets the match type of the two objects.
     */
    public MatchType getMatchType() {
        return matchType;
    }

    
    /**
     * Sets the match type of the two objects.
     */
    public void setMatchType(MatchType matchType) {
        this.matchType = matchType;
    }

    /**
     * Gets the right-hand object being compared.
     */
    public SchemaNode getRight() {
        return right;
    }

    /**
     * Sets the right-hand object being compared.
     */
    public void setRight(SchemaNode right) {
        this.right = right;
        // Links the node back to this comparison; a null argument throws NullPointerException
        // here.
        right.setComparison(this);
    }
    

    /**
     * Returns a printed representation of this instance using its getters.
     * @see ObjectDumper#dumpGetters(Object)
     */
    @Override
    public String toString() {
        return ObjectDumper.dumpGetters(this);
    }
    
    /**
     * EXACT when the nodes match fully; PARTIAL otherwise.
     */
    public enum MatchType {
        EXACT, PARTIAL
    };
}
