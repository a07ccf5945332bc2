package jalritor.service;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jalritor.connection.ConnectionFactory;
import jalritor.exception.DriverLoadException;
import jalritor.exception.OutdatedFileException;
import jalritor.data.model.DriverConfig;
import jalritor.data.model.DriverMapping;
import jalritor.data.model.DriverSignature;
import jalritor.ui.ProgressListener;

/**
 * Driver file parsing, persistence, mapping lookup and scanning, and it doubles as a connection
 * factory.
 */
public interface DriverService extends ConnectionFactory {


    List<DriverMapping> listDriverMappings() throws IOException;

    void addDriverMapping(final DriverMapping mapping);

    DriverConfig loadModel(File f) throws Exception;

    /**
     * Parsing can fail separately for outdated files, unloadable drivers and I/O errors.
     */
    FileBinding parseDriverFile(File f) throws OutdatedFileException, DriverLoadException, IOException;

    /**
     * The overwrite flag controls whether an existing file may be replaced.
     */
    void saveModel(FileBinding newDriver, boolean overwrite) throws Exception;

    void discardDriverFile(FileBinding fileBinding);

    /**
     * Saves the model's mappings under the given file name; with overwrite, equal stored mappings
     * are replaced. Returns the paths of the replaced mappings.
     */
    List<String> saveMappings(DriverConfig driverModel, boolean overwrite, final String fileName) throws IOException;

    boolean removeMapping(final DriverMapping mapping) throws IOException;

    void replaceMapping(final DriverMapping drivermapping, DriverMapping newDrivermapping) throws IOException;

    String newDriverFileName();

    File resolveDriverFile(String n);

    File getDriversDir();

    List<DriverMapping> registerMappings(DriverSignature s, File driverFile) throws Exception;

    void reloadDrivers() throws IOException;

    void removeUnreferencedDrivers() throws IOException;

    /**
     * The listener receives progress while the given driver files are scanned. With a signature,
     * only the drivers it names are registered; with null, every driver found is.
     */
    List<DriverMapping> scanDrivers(DriverSignature s, File[] drivers, ProgressListener listener) throws Exception;
}
