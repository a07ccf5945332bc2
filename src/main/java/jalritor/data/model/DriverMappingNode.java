/*
 * Wraps a DriverMapping and presents it by display name through toString, which needs a non-null
 * mapping.
 */
package jalritor.data.model;

public class DriverMappingNode {

    private DriverMapping mapping;

    public DriverMappingNode(DriverMapping m) {
        mapping = m;
    }

    public DriverMapping getMapping() {
        return mapping;
    }

    public void setMapping(DriverMapping m) {
        mapping = m;
    }

    @Override
    public String toString() {
        return mapping.getDisplayName();
    }
    
}
