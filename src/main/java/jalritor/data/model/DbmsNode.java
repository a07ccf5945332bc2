/*
 * Wraps a DriverSignature and presents it by DBMS name. toString returns that name, and equals and
 * hashCode compare it ignoring case, so nodes whose signatures name MySQL and mysql are equal and
 * hash alike.
 */
package jalritor.data.model;

import java.util.Locale;

public class DbmsNode {

    private DriverSignature signature;

    public DbmsNode(DriverSignature s) {
        signature = s;
    }

    public DriverSignature getSignature() {
        return signature;
    }

    public void setSignature(DriverSignature s) {
        signature = s;
    }

    @Override
    public String toString() {
        return signature.getDbms();
    }

    @Override
    public boolean equals(Object o) {

        if(o instanceof DbmsNode) {
            // Both nodes need a signature with a non-null DBMS name here; an object of any other
            // type is never equal.
            return ((DbmsNode)o).getSignature().getDbms().equalsIgnoreCase(this.getSignature().getDbms());
        }

        return false;
    }

    /**
     * The hash is taken from the DBMS name in lower case, as equals compares it.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 53 * hash + (this.signature != null ? this.signature.getDbms().toLowerCase(Locale.ROOT).hashCode() : 0);
        return hash;
    }
    
    
}
