package jalritor.task;

import java.util.List;

import jalritor.data.model.DriverMapping;
import jalritor.util.ObjectDumper;

/**
 * Model holding a list of names and a driver mapping.
 */
public class MappingModel extends ModelBase {
    
    /**
     * The list is kept as given, so changes by the caller show here.
     */
    private List<String> names;
    
    private boolean valid;

    private DriverMapping mapping;


    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
        
    /**
     * Gets the mapping.
     *
     * @return The mapping<BR />
     */
    public DriverMapping getMapping() {
        return mapping;
    }

    /**
     * Sets the mapping.
     *
     * @param mapping The mapping to set<BR />
     */
    public void setMapping(DriverMapping mapping) {
        this.mapping = mapping;
    }
    
    @Override
    public String toString() {
        // Printed through the getters, so adding a getter changes the output.
        return ObjectDumper.dumpGetters(this);
    }
}
