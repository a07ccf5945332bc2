/*
 * Model holding a primary and a fallback ConnectionTemplate plus a list of driver mappings. The
 * list starts empty and grows only through addMapping, which appends without checking for
 * duplicates or null. No getter returns the list. The template accessors are final, and toString
 * delegates to ObjectDumper.
 */
package jalritor.data.model;

import java.util.ArrayList;
import java.util.List;

import jalritor.util.ObjectDumper;

public class DriverRegistry extends BaseModel {

    private ConnectionTemplate primaryTemplate;

    private ConnectionTemplate fallbackTemplate;

    private List<DriverMapping> mappings = new ArrayList<DriverMapping>();
    
    public final ConnectionTemplate getPrimaryTemplate() {
        return primaryTemplate;
    }

    public final void setPrimaryTemplate(ConnectionTemplate template) {
        primaryTemplate = template;
    }

    public final ConnectionTemplate getFallbackTemplate() {
        return fallbackTemplate;
    }

    public final void setFallbackTemplate(ConnectionTemplate template) {
        fallbackTemplate = template;
    }

    public void addMapping(DriverMapping mapping) {
        mappings.add(mapping);
    }

    @Override
    public String toString() { return ObjectDumper.dumpGetters(this); }
}
