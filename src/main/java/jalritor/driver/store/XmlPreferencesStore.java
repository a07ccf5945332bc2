/*
 * Persists one UserPreferences bean as XML in a single file using Commons Betwixt. The last bean
 * written or read is kept in memory, so the file is read only until one read or write succeeds.
 * Reading and writing use the same element name and settings, so a file written here parses back.
 */
package jalritor.driver.store;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import jalritor.data.model.UserPreferences;
import jalritor.service.PreferencesService;

import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.betwixt.io.BeanWriter;
import org.apache.log4j.Logger;

/**
 * Betwixt-based implementation of the user preferences storage engine.
 *
 *
 */
public class XmlPreferencesStore implements PreferencesService {

    private String filePath;
    private UserPreferences preferences;
    private static final Logger logger = Logger.getLogger(XmlPreferencesStore.class);

    public XmlPreferencesStore(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Writes the bean as a "prefs" element. The in-memory copy changes only after the write and
     * flush succeed, and any failure is logged at debug level and not thrown.
     */
    @Override
    public void setPreferences(UserPreferences prefs) {
        FileWriter fw = null;
        BeanWriter writer = null;
        try {
            fw = new FileWriter(filePath);
            writer = new BeanWriter(fw);
            // set writer configuration
            writer.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(false);
            writer.getBindingConfiguration().setMapIDs(false);
            writer.enablePrettyPrint();
            logger.info("Persisting user preferences: " + prefs);
            writer.write("prefs", prefs);
            writer.flush();
            this.preferences = prefs;
        } catch (Exception ex) {
            logger.debug("Error: ", ex);
        } finally {
            // close file writer
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception ex) {
                }
            }
            // close writer
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Reads the file only while nothing is cached. A missing or unparsable file is logged and
     * yields null, and the next call tries the file again.
     */
    @Override
    public UserPreferences getPreferences() {
        if (preferences == null) {
            logger.debug("Start getting driver signatures");
            FileReader fw = null;
            try {
                fw = new FileReader(new File(filePath));
                BeanReader reader = new BeanReader();
                // reject DOCTYPE declarations to avoid external entity resolution
                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                // reader configuration
                reader.getXMLIntrospector().getConfiguration().setAttributesForPrimitives(false);
                reader.getBindingConfiguration().setMapIDs(false);
                // Maps the root "prefs" element back to UserPreferences.
                reader.registerBeanClass("prefs", UserPreferences.class);
                UserPreferences prefs = (UserPreferences) reader.parse(fw);
                logger.debug("Returning user prefs: " + prefs);
                this.preferences = prefs;
                return prefs;
            } catch (Exception ex) {
                logger.error("Error: ", ex);

            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException ex) {
                        logger.debug("Error closig user prefs file", ex);
                    }
                }
            }
        } else {
            return preferences;
        }
        return null;
    }
}
