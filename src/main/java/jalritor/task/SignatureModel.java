/*
 * Model pairing a DriverSignature with an enabled flag, both plain mutable properties that default
 * to null and false. Its toString delegates to ObjectDumper.dumpGetters, as MappingModel's does.
 */
package jalritor.task;

import jalritor.data.model.DriverSignature;
import jalritor.util.ObjectDumper;

/**
 * Model holding a driver signature and a flag.<BR />
 */
public class SignatureModel extends ModelBase {
    
    private DriverSignature signature;
    private boolean enabled;


    public DriverSignature getSignature() {
        return signature;
    }

    public void setSignature(DriverSignature signature) {
        this.signature = signature;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    @Override
    public String toString() {
        return ObjectDumper.dumpGetters(this);
    }
}
