/*
 * Describes a known kind of driver by DBMS name, URL pattern, default port, signature name and the
 * driver class names that identify it. match scans a list of class names, and at the first one
 * found in this signature's list (ignoring case) it builds a fresh DriverMapping from the
 * signature's fields; if there is no hit it returns null. equals compares DBMS, URL pattern and
 * port ignoring case, and hashCode lower-cases the same three fields. compareTo orders signatures
 * by signature name.
 */
package jalritor.data.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

import jalritor.util.ObjectDumper;

/**
 * Domain object representing a driver signature.
 */
public class DriverSignature implements Cloneable, Comparable<DriverSignature> {

    private final static Logger log = Logger.getLogger(DriverSignature.class);

    private String urlPattern;

    /**
     * Null until a class is added or a list is set; match needs it to be non-null.
     */
    private List<String> driverClasses;

    private String defaultPort;

    private String dbms;

    private String signatureName;

    public String getUrlPattern() {
        return urlPattern;
    }

    public void setUrlPattern(String pattern) {
        urlPattern = pattern;
    }

    public List<String> getDriverClasses() {
        return driverClasses;
    }

    /**
     * Creates the list on first use and then appends. addDriverClasses below differs only in
     * setting the list through the setter.
     */
    public void addDriverClass(String driverClass) {

        if(driverClasses == null) {
            driverClasses = new ArrayList<String>();
        }

        driverClasses.add(driverClass);
    }

    public void addDriverClasses(String driverClass) {

        if(driverClasses == null) {
            setDriverClasses(new ArrayList<String>());
        }

        driverClasses.add(driverClass);
    }

    public void setDriverClasses(List<String> list) {
        this.driverClasses = list;
    }

    public String getDefaultPort() {
        return defaultPort;
    }

    public void setDefaultPort(String port) {
        defaultPort = port;
    }

    public String getDbms() {
        return dbms;
    }

    public void setDbms(String name) {
        dbms = name;
    }

    /**
     * Every element of the argument is copied into the mapping, not just the matching one, and
     * only the match becomes the default driver. Example: with this signature holding com.x.Driver
     * and list [org.y.Driver, COM.X.DRIVER], the first entry fails and the second matches ignoring
     * case. The result lists both classes, with COM.X.DRIVER as default and the signature name as
     * driver name. Display name and version stay unset.
     */
    public DriverMapping match(List<String> list) {

        log.debug("DRIVRS PARAM: " + list);
        log.debug("DRIVERS me: " + getDriverClasses());

        DriverMapping mapping = null;

        // The list must be non-null, and the loop stops at the first hit, so a later match cannot
        // change the default driver.
        for(String driver : list) {

            log.debug("DRIVER: " + driver);
            
            if(isAValidDriver(driver)) {

                log.debug("VALID " + driver);

                mapping = new DriverMapping();
                mapping.addDriverClassesList(list);
                mapping.setDefaultPort(this.getDefaultPort());
                mapping.setUrlPattern(this.getUrlPattern());
                mapping.setDriverName(this.getSignatureName());
                mapping.setDefaultDriver(driver);
                log.debug("BEFORE BREAk" + mapping);

                break;
            }

        }

        log.debug("MAPPING RESULT " + (mapping != null ? mapping.getDriverClasses() : null));
        return mapping;
    }

    /**
     * Linear, case-insensitive scan of this signature's classes. It runs once per candidate in
     * match, so the total work is the product of the two list sizes.
     */
    private boolean isAValidDriver(String driverClass) {

        for(String className : driverClasses) {
            if(driverClass.equalsIgnoreCase(className)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shallow copy: the clone shares the driverClasses list with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {

        if(o instanceof DriverSignature) {

            DriverSignature signature = (DriverSignature)o;

            // All three fields must be set on both sides. Signature name and driver classes play
            // no part, so two signatures with different names are equal when DBMS, pattern and
            // port agree.
            if(signature.getDbms() != null && signature.getDbms().equalsIgnoreCase(this.getDbms())
                    && signature.getUrlPattern() != null && signature.getUrlPattern().equalsIgnoreCase(this.getUrlPattern())
                    && signature.getDefaultPort() != null && signature.getDefaultPort().equalsIgnoreCase(this.getDefaultPort())){
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Lower-casing in the root locale keeps the hash in step with the equalsIgnoreCase checks
        // for ASCII text, so equal signatures hash alike.
        hash = 67 * hash + (this.urlPattern != null ? this.urlPattern.toLowerCase(Locale.ROOT).hashCode() : 0);
        hash = 67 * hash + (this.defaultPort != null ? this.defaultPort.toLowerCase(Locale.ROOT).hashCode() : 0);
        hash = 67 * hash + (this.dbms != null ? this.dbms.toLowerCase(Locale.ROOT).hashCode() : 0);
        return hash;
    }

    /**
     * Case-sensitive order by signature name, unrelated to equals; it throws NullPointerException
     * when this signature's name is null.
     */
    @Override
    public int compareTo(DriverSignature signature) {
        return this.getSignatureName().compareTo(signature.getSignatureName());
    }

    @Override
    public String toString() {
        return ObjectDumper.dumpGetters(this);
    }

    public String getSignatureName() {
        return signatureName;
    }

    public void setSignatureName(String name) {
        this.signatureName = name;
    }
}
