/*
 * Describes one driver: URL pattern, driver name, description, display name, version, path
 * location, default port, its driver classes and the chosen default class. The add methods create
 * the class list lazily on first use. equals needs the driver name, version and display name to
 * match ignoring case. hashCode uses only display name and version, a subset of those fields, so
 * equal mappings still hash alike. Sorting goes by display name.
 */
package jalritor.data.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jalritor.util.ObjectDumper;

public class DriverMapping implements Cloneable, Comparable<DriverMapping> {

    private String urlPattern;

    private String driverName;

    private String driverDescription;

    private String displayName;

    private String driverVersion;

    private String pathLocation;

    private List<String> driverClasses;

    private String defaultPort;

    private String defaultDriver;

    /**
     * Returns false when no URL pattern is set, so the static check is never handed null.
     */
    public boolean isOracle() {
        return urlPattern != null && isOracle(urlPattern);
    }

    static boolean isOracle(String url) {
        return url.contains("jdbc:oracle:");
    }

    public String getUrlPattern() { return urlPattern; }

    public void setUrlPattern(String pattern) { urlPattern = pattern; }

    public String getDefaultPort() {
        return defaultPort;
    }

    public void setDefaultPort(String port) {
        defaultPort = port;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String name) {
        driverName = name;
    }

    public String getDriverDescription() {
        return driverDescription;
    }

    public void setDriverDescription(String description) {
        driverDescription = description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public String getDriverVersion() {
        return driverVersion;
    }

    public void setDriverVersion(String version) {
        driverVersion = version;
    }

    public String getPathLocation() {
        return pathLocation;
    }

    public void setPathLocation(String path) {
        pathLocation = path;
    }

    public List<String> getDriverClasses() {
        return driverClasses;
    }

    /**
     * The list is created on first use, so the first call on a fresh mapping gives a one-element
     * list. addDriverClasses below behaves the same way.
     */
    public void addDriverClass(String driverClass) {

        if(driverClasses == null) {
            setDriverClasses(new ArrayList<String>());
        }

        driverClasses.add(driverClass);
    }

    public void addDriverClasses(String driverClass) {

        if(driverClasses == null) {
            setDriverClasses(new ArrayList<String>());
        }

        driverClasses.add(driverClass);
    }

    /**
     * Appends every element of the given list, duplicates included, in order; a null list makes
     * ArrayList.addAll throw NullPointerException.
     */
    public void addDriverClassesList(List<String> list) {

        if(driverClasses == null) {
            setDriverClasses(new ArrayList<String>());
        }
        
        driverClasses.addAll(list);
    }

    public String getDefaultDriver() {
        return defaultDriver;
    }

    public void setDefaultDriver(String driver) {
        defaultDriver = driver;
    }

    @Override
    public boolean equals(Object o) {

        if(o instanceof DriverMapping) {

            DriverMapping mapping = (DriverMapping)o;

            // Only the other object's fields are checked for null, but a null field on this side
            // makes equalsIgnoreCase return false. All three fields must therefore be set on both
            // objects for a match, as with MySQL/5.1/Connector against mysql/5.1/connector.
            if(mapping.getDriverName() != null && mapping.getDriverName().equalsIgnoreCase(this.getDriverName())
                    && mapping.getDriverVersion() != null && mapping.getDriverVersion().equalsIgnoreCase(this.getDriverVersion())
                    && mapping.getDisplayName() != null && mapping.getDisplayName().equalsIgnoreCase(this.getDisplayName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * The hash is built from displayName and driverVersion only, in lower case as equals compares
     * them.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 17 * hash + (this.displayName != null ? this.displayName.toLowerCase(Locale.ROOT).hashCode() : 0);
        hash = 17 * hash + (this.driverVersion != null ? this.driverVersion.toLowerCase(Locale.ROOT).hashCode() : 0);      
        return hash;
    }

    /**
     * Stores the given list itself without copying, so later add calls append to the caller's
     * list.
     */
    public void setDriverClasses(List<String> list) {
        this.driverClasses = list;
    }

    /**
     * Object.clone gives a shallow copy: the clone shares the driverClasses list, so a class added
     * to one shows up in both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Case-sensitive String order, unlike equals, so Zeta sorts before alpha. This throws
     * NullPointerException when this mapping's display name is null.
     */
    @Override
    public int compareTo(DriverMapping mapping) {
        return this.getDisplayName().compareTo(mapping.getDisplayName());
    }

    @Override
    public String toString() { return ObjectDumper.dumpGetters(this); }

}
