/*
 * Mutable state for a set of drivers: the mappings, a list of names, loaded and modified flags,
 * and a class loader fixed at construction. All fields except the loader have plain setters.
 * toString delegates to ObjectDumper.
 */
package jalritor.data.model;

import java.util.List;

import jalritor.util.ObjectDumper;

public class DriverConfig {
   
    private List<DriverMapping> driverMappings;

    private List<String> names;

    private boolean loaded;

    private boolean modified;

    private ClassLoader classLoader;

    /**
     * No setter exists for the loader, so the one passed here stays for the object's lifetime.
     */
    public DriverConfig(ClassLoader loader) {
        classLoader = loader;
    }

    /**
     * Captures the context class loader of the thread that runs this constructor, not of any
     * thread that later uses the object.
     */
    public DriverConfig() {
        this(Thread.currentThread().getContextClassLoader());
    }
    
    public final ClassLoader getClassLoader() {
        return classLoader;
    }

    public List<DriverMapping> getDriverMappings() {
        return driverMappings;
    }

    public void setDriverMappings(List<DriverMapping> list) {
        this.driverMappings = list;
    }

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> list) {
        names = list;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean isLoaded) {
        loaded = isLoaded;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean isModified) {
        modified = isModified;
    }

    @Override
    public String toString() { return ObjectDumper.dumpGetters(this); }
}
