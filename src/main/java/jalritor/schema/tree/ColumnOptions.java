/*
 * Holds the settings of one column as plain fields with getters and setters: the unique, indexed
 * and required flags, a length, a default value, a data type and a referenced column. It defines
 * value equality, and a matching hash, over all seven of those fields. ColumnNode compares and
 * hashes its options through these two methods, so they decide whether two columns with the same
 * name and shape count as equal.
 */
package jalritor.schema.tree;

/**
 * The column options.
 */
public class ColumnOptions {

    private boolean unique;
    private boolean indexed;
    private int length;
    private boolean required;
    private String defaultValue;
    private String dataType;
    private String references;

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Sets the column a foreign key points at, as "TABLE.COLUMN".
     */
    public void setReferences(String references) {
        this.references = references;
    }

    public boolean isIndexed() {
        return indexed;
    }

    public void setIndexed(boolean indexed) {
        this.indexed = indexed;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }
    
    /**
     * Gets the length.
     *
     * @return The length<BR /> 
     */
    public int getLength() {
        return this.length;
    }

    /**
     * Sets the length.
     *
     * @param length The length to set<BR /> 
     */
    public void setLength(int length) {
        this.length = length;
    }
    
    /**
     * Returns false for null or for another class. Otherwise it checks the fields in order,
     * booleans and length first, and the first difference ends the check.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }

        // Uses an exact class check rather than instanceof, so a subclass instance never equals a
        // plain ColumnOptions and the relation stays symmetric.
        if (this.getClass() != other.getClass()) {
            return false;
        }
        final ColumnOptions otherColumnOptions = (ColumnOptions) other;
        if (this.unique != otherColumnOptions.unique) {
            return false;
        }
        if (this.indexed != otherColumnOptions.indexed) {
            return false;
        }
        if (this.length != otherColumnOptions.length) {
            return false;
        }
        if (this.required != otherColumnOptions.required) {
            return false;
        }
        // Strings are compared null-safely: two nulls match, a null against a non-null does not,
        // and otherwise String.equals decides.
        if (this.defaultValue == null ?
            otherColumnOptions.defaultValue != null :
                (!this.defaultValue.equals(otherColumnOptions.defaultValue))) {
            return false;
        }
        if (this.dataType == null ?
            otherColumnOptions.dataType != null :
                (!this.dataType.equals(otherColumnOptions.dataType))) {
            return false;
        }
        if (this.references == null ?
            otherColumnOptions.references != null :
                (!this.references.equals(otherColumnOptions.references))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Uses the same fields as equals, so equal objects hash equally. Example with all flags
        // false, length 0 and all strings null: 7 times 53 seven times.
        hash = 53 * hash + (this.unique ? 1 : 0);
        hash = 53 * hash + (this.indexed ? 1 : 0);
        // Length enters the hash as is; int overflow in the running product wraps silently, which
        // does no harm to a hash value.
        hash = 53 * hash + this.length;
        hash = 53 * hash + (this.required ? 1 : 0);
        // A null string adds 0, in line with equals, where two null strings count as equal.
        hash = 53 * hash + (this.defaultValue != null ?
            this.defaultValue.hashCode() : 0);
        hash = 53 * hash + (this.dataType != null ?
            this.dataType.hashCode() : 0);
        hash = 53 * hash + (this.references != null ?
            this.references.hashCode() : 0);
        return hash;
    }

}
