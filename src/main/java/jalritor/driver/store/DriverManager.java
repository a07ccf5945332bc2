/*
 * Manages a directory of stored JDBC driver jars and the mappings that tie each stored jar to
 * driver classes. Mapping and signature persistence go to a MappingService and file work to a
 * FileManager, both set through setters before the methods that use them are called. An upload
 * runs through parseDriverFile, which rejects duplicates by content hash, copies the jar under a
 * generated name and inspects it with loadModel; the caller then keeps it with saveModel or drops
 * it with discardDriverFile. connect loads the mapped driver class and opens a connection, while
 * scanDrivers, reloadDrivers and removeUnreferencedDrivers keep stored files and mappings in step.
 */
package jalritor.driver.store;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import jalritor.data.model.ConnectionTemplate;
import jalritor.data.model.DriverConfig;
import jalritor.data.model.DriverMapping;
import jalritor.data.model.DriverSignature;
import jalritor.connection.ConnectionException;
import jalritor.exception.DriverLoadException;
import jalritor.exception.OutdatedFileException;
import jalritor.loader.DelegatingClassLoader;
import jalritor.loader.DriverArchive;
import jalritor.service.DriverCache;
import jalritor.service.DriverService;
import jalritor.service.FileBinding;
import jalritor.service.MappingService;
import jalritor.ui.ProgressListener;
import jalritor.util.FileManager;

import org.apache.log4j.Logger;

/**
 * The façade for handling driver store actions. Connection creation and import.
 * Saving, retrieving driver files and database cataloging should be also
 * handled by this class.
 * 
 * 
 */
public class DriverManager implements DriverService {

    private static final Logger logger = Logger.getLogger(DriverManager.class);
    private MappingService xmlHandlingService;
    private FileManager fileUtil;
    /**
     * File paths for a copy that scanDrivers and reloadDrivers make, from dataSourcePath to
     * backupPath, before they register any mapping.
     */
    private String backupPath, dataSourcePath;
    /**
     * Directory holding the stored jars; mapping path locations are file names resolved against
     * it.
     */
    private File driverStoreRoot;

    /**
     * Only the two copy paths are set here; the store root, FileManager and MappingService stay
     * null until their setters are called.
     */
    public DriverManager(String backPath, String sourcePath) {
        backupPath = backPath;
        dataSourcePath = sourcePath;
    }

    @Override
    public File getDriversDir() {
        return driverStoreRoot;
    }

    public FileManager getFileUtil() {
        return fileUtil;
    }

    public void setFileUtil(FileManager fl) {
        fileUtil = fl;
    }

    public void setDriverStoreRoot(File dir) {
        driverStoreRoot = dir;
    }

    @Override
    public File resolveDriverFile(String s) {
        // Resolves a name, such as a mapping path location, against the store root without
        // checking that the file exists.
        return new File(driverStoreRoot, s);
    }

    /**
     * Loads and initialises the class through whatever context class loader the current thread has
     * at call time; newInstance needs a public no-argument constructor, and the cast to Driver is
     * unchecked.
     */
    protected Driver loadDriver(String name) throws Exception {
        Class<Driver> clazz = (Class<Driver>) Class.forName(name, true,
            Thread.currentThread().getContextClassLoader());
        logger.info("Successfully created Class object for " + name);
        Driver driver = clazz.newInstance();
        logger.info("Successfully instantiated driver class " + clazz.getName());

        return driver;
    }

    /**
     * Works in two passes. It deletes stored files that no mapping names, then removes mappings
     * whose named file was absent from the directory listing. Example: with mappings for "a" and
     * "b" and files "b" and "c" on disk, file "c" is deleted and the mapping for "a" is removed.
     */
    @Override
    public void removeUnreferencedDrivers() throws IOException {
        File[] existingDrivers = driverStoreRoot.listFiles();
        List<File> unreferenced = new ArrayList<File>(existingDrivers.length);
        logger.info("Scanning over a set of " + existingDrivers.length + " driver files...");
        List<DriverMapping> mappings = listDriverMappings();
        ArrayList<String> orphaned = new ArrayList<String>(mappings.size());
        // A sorted set, so several mappings naming the same file count once.
        Set<String> referenced = new TreeSet<String>();
        for (DriverMapping mapping : mappings) {
            referenced.add(mapping.getPathLocation());
        }

        // files
        for (File file : existingDrivers) {
            // Matches bare file names against path locations, so a path location with a directory
            // part never matches a listed file.
            if (!referenced.contains(file.getName())) {
                unreferenced.add(file);
            }
        }

        logger.info("Found " + unreferenced.size() + " unreferenced driver files");
        int count = fileUtil.deleteAll(unreferenced);
        logger.info(count + " files were deleted");

        // mappings
        for (String path : referenced) {
            // Checks against the listing taken before deletion; the files just deleted were
            // unreferenced, so no referenced path is affected by them.
            boolean exists = false;
            for (File f : existingDrivers) {
                if (path.equals(f.getName())) {
                    exists = true;
                }
            }
            if (!exists) {
                orphaned.add(path);
            }
        }

        // Removes every mapping whose path is orphaned, including all mappings that share one
        // missing file.
        removeMappingsForPaths(mappings, orphaned);
    }

    @Override
    public List<DriverMapping> listDriverMappings() throws IOException {
        return xmlHandlingService.listMappings();
    }

    @Override
    public void addDriverMapping(DriverMapping mapping) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public MappingService getXmlHandlingService() {
        return xmlHandlingService;
    }

    public void setXmlHandlingService(MappingService xmlHandlingService) {
        this.xmlHandlingService = xmlHandlingService;
    }

    /**
     * The order of steps matters. The duplicate check runs before anything is copied, so identical
     * content is never stored twice. Inspection runs on the stored copy, so mapping path locations
     * carry the stored name. The returned binding is not yet saved: the caller must follow with
     * saveModel or discardDriverFile.
     */
    @Override
    public FileBinding parseDriverFile(File f) throws
        OutdatedFileException, DriverLoadException, IOException {
        DriverConfig model = null;
        logger.info("Attempt to upload file " + f);
        // check uploaded file hash
        byte[] hash = fileUtil.digestFile(f);
        logger.info("Retrieved file hash:" + Arrays.toString(hash));
        // A non-null result means identical content is already stored; the exception carries that
        // stored file's modification time.
        File ret = findFileByHash(hash);
        logger.info("Search by hash returned " + ret);
        if (ret != null) {
            // oups. outdated
            throw new OutdatedFileException(f, new Date(ret.lastModified()));
        }
        // check file type
        if (!DriverArchive.isZipFile(f)) {
            throw new DriverLoadException();
        }

        // store locally
        File driverFile = copyToDriverStore(f);
        logger.info("File copied to " + driverFile);
        // inspect
        try {
            model = loadModel(driverFile);
        } catch (Exception e) {
            logger.warn("Failed to inspect driver", e);
            System.gc();

            // try to remove it
            if (!driverFile.delete()) {
                logger.error("Failed to delete temporary file " + driverFile);
            }

            // Keeps a DriverLoadException's own error type, such as MISSING_DRIVER_CLASSES; any
            // other exception becomes the ERROR type.
            if (e instanceof DriverLoadException) {
                throw (DriverLoadException) e;
            }
            throw new DriverLoadException(DriverLoadException.DriverErrorType.ERROR);
        }

        DriverCache configuration = new DriverCache();
        DriverArchive arch = new DriverArchive(driverFile, hash);
        configuration.setConfiguration(arch);
        FileBinding binding = new FileBinding(driverFile);
        binding.setModel(model);
        return binding;
    }

    /**
     * Saves the binding's mappings with the stored file name as their path location, then deletes
     * the file names that saveMappings collected from the mapping service.
     */
    @Override
    public void saveModel(FileBinding binding, boolean overwrite) throws Exception {

        List<String> deleteList = null;
        try {
            deleteList = saveMappings(binding.getModel(), overwrite, binding.getFile().getName());
        } catch (IOException ex) {
            throw ex;
        }
        // delete
        fileUtil.deleteFiles(deleteList);
    }

    @Override
    public void discardDriverFile(FileBinding binding) {
        File file = binding.getFile();
        if (file != null) {
            file.delete();
        }
    }

    File copyToDriverStore(File f) throws IOException {
        String simpleName = newDriverFileName();
        logger.info("Uploading with simple name " + simpleName);

        File newFile = new File(driverStoreRoot, simpleName);
        fileUtil.copyFile(f, newFile);

        return newFile;
    }

    /**
     * Linear scan: each call digests every mapped file that exists as a regular file and returns
     * the first one whose digest equals the given hash byte for byte. Mappings whose file is
     * missing are skipped, and null means no match.
     */
    File findFileByHash(byte[] hash) throws IOException {

        for (DriverMapping m : xmlHandlingService.listMappings()) {
            String currentFile = m.getPathLocation();
            File ret = null;
            byte[] testHash = null;
            //transform to file
            File storedFile = new File(driverStoreRoot, currentFile);
            if (storedFile.isFile()) {
                testHash = getFileUtil().digestFile(storedFile);
                ret = storedFile;
            }

            if (testHash != null && Arrays.equals(hash, testHash)) {
                return ret;
            }
        }
        return null;
    }

    /**
     * Inspects a jar inside a fresh DelegatingClassLoader, which is also installed as the thread's
     * context loader and restored in finally, even on failure. A jar with no Driver classes throws
     * MISSING_DRIVER_CLASSES. A jar with drivers but no matching signature returns a model with
     * names set, loaded false and no mappings set. Otherwise mappings are filled in, and the model
     * is marked modified when any of them equals a stored mapping.
     */
    @Override
    public DriverConfig loadModel(File f) throws Exception {
        logger.info("Start inspecting driver: " + f);
        JarInputStream jar = null;
        URL url = f.toURI().toURL();
        DelegatingClassLoader cl = new DelegatingClassLoader();
        DriverConfig model = new DriverConfig(cl);
        try {
            logger.debug("Adding jar file to classpath");
            cl.addFile(f);
            cl.installContextLoader();
            logger.debug("Custom classloader activated");
            // Reads the entries through a separate stream over the same file, which the finally
            // block closes.
            jar = new JarInputStream(url.openStream());
            List<String> candidates = scanDriverClasses(jar, cl);
            if (candidates.isEmpty()) {
                logger.debug("The file is not a valid driver. Throwing exception");
                throw new DriverLoadException(DriverLoadException.DriverErrorType.MISSING_DRIVER_CLASSES);
            }
            model.setNames(candidates);
            List<DriverMapping> driverInfo = matchSignatures(candidates);
            if (driverInfo.isEmpty()) {
                // model can't be valid
                logger.debug("Inspected driver list could not be matched to any existing signature");
                model.setLoaded(false);
            } else {
                logger.debug("Succesfully matched the driver list to an existing signature");
                model.setLoaded(true);
                logger.debug("Retrieving all driver details");
                // A failure for any one mapping propagates from here, and no model is returned.
                loadAllDriverDetails(driverInfo, cl, f);
                model.setDriverMappings(driverInfo);
                model.setModified(hasMatchingMapping(driverInfo));
            }
        } catch (Exception e) {
            logger.debug("Error:", e);
            // Rethrown unchanged; the finally block still restores the loader and closes the
            // stream.
            throw e;
        } finally {
            logger.debug("Restoring classloader");
            cl.restoreContextLoader();
            try {
                if (jar != null) {
                    jar.close();
                }
            } catch (IOException e) {
                logger.warn("Can't close driver file. Check file system!", e);
            }
        }
        return model;
    }

    /**
     * Creates a connection based on connection's parameter and driver provided
     * by the driver mapping. What happens if driver mapping doesn't exist?
     * 
     * @throws ConnectionException
     */
    @Override
    public Connection connect(ConnectionTemplate conn) throws
        ConnectionException {
        // A null mapping fails here with NullPointerException, outside the try, so it is not
        // wrapped in ConnectionException.
        DriverMapping mapping = conn.getMapping();
        String pathLocation = mapping.getPathLocation();
        logger.info("Request for connection for driver with relative path " + pathLocation);
        // get the custom class loader related to this driver
        DriverCache dr = getDriverRuntime(pathLocation);
        if (dr == null) {
            throw new RuntimeException("Unable to resolve Driver RT for path " + pathLocation);
        }

        try {
            // dynamically create the driver & bind it to a certain class loader
            Driver d = loadDriver(mapping.getDefaultDriver());

            logger.debug("Connecting using Driver " + d.getClass().getName());

            Properties info = buildConnectionProperties(conn);

            // and now connect
            String template = conn.getTemplate();
            logger.debug("Connection URL:" + template);
            // Driver.connect returns null for a URL it does not handle, so the URL is checked
            // first and rejected with an exception instead.
            if (!d.acceptsURL(template)) {
                logger.error("The driver reported that the URL is invalid!");
                throw new Exception("Invalid url:" + template);
            }
            return d.connect(template, info);
        } catch (Exception e) {
            logger.warn("Error while connecting: ", e);
            // Every failure inside the try, including the invalid URL, reaches callers as a
            // ConnectionException wrapping the cause.
            throw new ConnectionException(e);
        }
    }

    /**
     * Retrieves an existing instance of a certain JDBC driver specific class
     * under a {@link DriverCache} context. The class is loaded by a loader in the
     * context of runtime.
     * 
     * @throws Exception
     */
    protected Driver getOrLoadDriver(DriverCache dr, String driverName) throws Exception {
        // Returns the runtime's cached instance for the class name when one exists. Otherwise it
        // loads the class through loadDriver and caches it, so later calls on the same runtime
        // reuse one instance. On failure the error is logged and rethrown, and nothing is cached.
        logger.debug("Retrieving Driver for class " + driverName);
        // retrieve an existing version of the driver
        Driver driver = dr.getDriver(driverName);
        if (driver != null) {
            logger.debug("Using cached instance " + driver);
            return driver;
        }

        try {
            driver = loadDriver(driverName);
            dr.cacheDriver(driverName, driver);
        } catch (Exception exception) {
            logger.error("Failed to instantiate driver " + driverName, exception);
            throw exception;
        }

        return driver;
    }

    /**
     * Closes JDBC connection received as parameter.
     */
    @Override
    public void disconnect(Connection con) throws ConnectionException {
        logger.debug("Closing connection ...");
        try {
            // Only SQLException is wrapped; a null connection throws NullPointerException
            // directly.
            con.close();
        } catch (SQLException ex) {
            logger.warn("Couldn't close JDBC connection", ex);
            throw new ConnectionException(ex);
        }
    }

    DriverCache getDriverRuntime(String pathLocation) {
        DriverCache driverRT = null;

        // Delegates to createDriverRuntime, so each call builds a new runtime.
        driverRT = createDriverRuntime(pathLocation);
        return driverRT;
    }

    DriverCache createDriverRuntime(String pathLocation) {
        File jar = new File(driverStoreRoot, pathLocation);
        logger.info("Creating driver RT from path " + jar);
        DriverCache ret = new DriverCache();
        try {
            // The digest is computed before the last-modified time is read; a file that cannot be
            // read surfaces as a RuntimeException naming the path.
            ret.setConfiguration(new DriverArchive(jar, fileUtil.digestFile(jar), new Date(jar.lastModified())));
        } catch (IOException iOException) {
            throw new RuntimeException("Failed to read driver file for path " + jar, iOException);
        }
        return ret;
    }

    Properties buildConnectionProperties(ConnectionTemplate conn) {
        // Properties is a Hashtable, so a null user or password makes put throw
        // NullPointerException; only these two keys reach the driver.
        Properties info = new Properties();
        info.put("user", conn.getUser());
        info.put("password", conn.getPassword());
        return info;
    }

    /**
     * This method provides a check for driver-class correctness, providing a
     * robust mechanism for detecting inconsistencies and load errors.
     * 
     * @throws Exception
     */
    private void verifyDriverClass(ClassLoader cl,
        Driver driver, String driverName) throws Exception {
        Class driverClass = driver.getClass();
        // check name
        if (!driverClass.getName().equals(driverName)) {
            throw new IllegalStateException("Driver class mismatch!!!");
        }
        // check class loader
        if (cl != driverClass.getClassLoader()) {
            throw new IllegalStateException("Class loader mismatch; expected:" + cl + ", have:" + driverClass.getClassLoader());
        }
    }

    /**
     * Uses DriverMapping.equals and returns true at the first inspected mapping that equals any
     * stored one.
     */
    private boolean hasMatchingMapping(List<DriverMapping> driverInfo) throws IOException {
        List<DriverMapping> existingMappings = listDriverMappings();
        for (DriverMapping m1 : existingMappings) {
            for (DriverMapping m2 : driverInfo) {
                if (m2.equals(m1)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks every entry once and tries only names ending in ".class".
     */
    private List<String> scanDriverClasses(JarInputStream jar, ClassLoader cl) throws IOException {
        logger.debug("Begin scanning for Driver implementations");
        // do the expensive stuff and gather Driver candidates
        JarEntry entry;
        List<String> candidates = new ArrayList<String>();
        while ((entry = jar.getNextJarEntry()) != null) {
            if (!entry.getName().endsWith(".class")) {
                continue;
            }
            // The class name is the entry path up to its first dot, with slashes turned into dots:
            // "com/example/db/Driver.class" gives "com.example.db.Driver", and "a/B$C.class" gives
            // "a.B$C".
            String className = entry.getName().substring(0, entry.getName().indexOf(".")).replaceAll("/", ".");
            // bind to the testing class loader
            try {
                // initialize is false, so scanning runs no static initialiser; only
                // ClassNotFoundException is skipped, and anything else thrown while resolving
                // propagates.
                Class testedClass = Class.forName(className, false, cl);
                // Interfaces and abstract classes that extend Driver also pass this test.
                if (Driver.class.isAssignableFrom(testedClass)) {
                    logger.debug("Found class: " + className);
                    candidates.add(className);
                }
            } catch (ClassNotFoundException ex) {
                // skip class
                logger.warn("Class not found " + className);
            }
        }

        logger.debug("Returning the following Driver implementation list: " + candidates);
        return candidates;
    }

    /**
     * Asks each stored signature to match the whole candidate list; each non-null result adds one
     * mapping, so the list holds at most one mapping per signature and is empty when none match.
     */
    private List<DriverMapping> matchSignatures(List<String> candidates) throws IOException {
        logger.debug("Matching inspected Driver classes to exsiting signatures");
        List<DriverMapping> ret = new ArrayList<DriverMapping>();
        // compare the signatures to the test list of candidates
        List<DriverSignature> sigs = xmlHandlingService.listSignatures();
        for (DriverSignature sig : sigs) {
            DriverMapping found = sig.match(candidates);
            if (found != null) {
                logger.debug("Signature: " + sig + " matched to " + found);
                // found!
                ret.add(found);
            }
        }

        logger.debug("Returning: " + ret);

        return ret;
    }

    /**
     * Loads and validates, in the context of the given classloader, driver
     * classes provided as parameter. This will add on top of each mapping, build
     * label & driver name properties.
     * 
     * @throws Exception
     */
    private void loadAllDriverDetails(List<DriverMapping> driverClasses,
        ClassLoader cl, File f) throws Exception {

        // Stops at the first mapping that fails; mappings handled earlier keep the details already
        // filled in.
        for (DriverMapping mapping : driverClasses) {
            loadDriverDetails(mapping, cl, f);
        }
    }

    /**
     * Instantiates the mapping's default driver in the inspection loader, with initialisation. It
     * sets the version to "major.minor" (4 and 2 give "4.2"), the path location to the jar's file
     * name, and the display name to the driver name plus the version, e.g. "Foo 4.2".
     */
    private Driver loadDriverDetails(DriverMapping mapping, ClassLoader cl, File f) throws Exception {
        logger.debug("Getting aditional details for " + mapping);
        try {
            Driver d = (Driver) Class.forName(mapping.getDefaultDriver(), true, cl).newInstance();
            mapping.setDriverVersion(d.getMajorVersion() + "." + d.getMinorVersion());
            mapping.setPathLocation(f.getName());
            mapping.setDisplayName(mapping.getDriverName() + " " + mapping.getDriverVersion());

            return d;
        } catch (Exception ex) {
            logger.error("", ex);
            throw ex;
        }
    }

    /**
     * Sets each mapping's path location to the given name before saving it, and gathers every file
     * name that the mapping service returns into one list, without removing duplicates.
     */
    @Override
    public List<String> saveMappings(DriverConfig m, boolean removeExisting, String pathLocation)
        throws IOException {
        List<String> deleteFiles = new ArrayList<String>();
        // remap classes
        for (DriverMapping mapping : m.getDriverMappings()) {
            mapping.setPathLocation(pathLocation);
            deleteFiles.addAll(xmlHandlingService.saveMapping(mapping, removeExisting));
        }
        logger.debug("TO DELETE: " + deleteFiles);
        return deleteFiles;
    }

    /**
     * The current time in milliseconds as a decimal string, so two calls in the same millisecond
     * return the same name.
     */
    @Override
    public String newDriverFileName() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Returns the service's result; false is logged but not thrown.
     */
    @Override
    public boolean removeMapping(DriverMapping mapping) throws IOException {
        logger.debug("Removing driver data for mapping: " + mapping);
        boolean ok = xmlHandlingService.deleteMapping(mapping);
        if (!ok) {
            logger.error("Failed to remove mapping from the signature store");
        }
        return ok;
    }

    @Override
    public void replaceMapping(DriverMapping oldMapping, DriverMapping newMapping) throws IOException {
        xmlHandlingService.updateMapping(oldMapping, newMapping);
    }

    private void removeMappingsForPaths(List<DriverMapping> mappings, List<String> orphaned)
        throws IOException {
        for (DriverMapping s : mappings) {
            if (orphaned.contains(s.getPathLocation())) {
                logger.debug("Removing driver from the driver definitions XML: " + s);
                removeMapping(s);
            }
        }
    }

    /**
     * Inspects the jar with loadModel and saves its mappings with removeExisting set to true and
     * the path location set to the jar's name. With a signature, only mappings whose driver name
     * equals the signature name, ignoring case, are kept; with null, all are kept. Inspection
     * failures propagate to the caller.
     */
    @Override
    public List<DriverMapping> registerMappings(DriverSignature sig, File driverFile)
        throws Exception {
        List<DriverMapping> mappings = loadModel(driverFile).getDriverMappings();
        // A jar that no signature matches (one mapped by hand) has no mappings to register.
        if (mappings == null) {
            mappings = new ArrayList<DriverMapping>();
        }
        logger.debug("itearting through driver mappings size: " + mappings);
        logger.debug("Looking for signature: " + sig);
        List<DriverMapping> sigList = new ArrayList<DriverMapping>();

        // don't verify by signatures, simply enroll non-registered drivers
        if (sig != null) {
            logger.debug("Signature is not null.");
            for (DriverMapping map : mappings) {
                if (sig.getSignatureName().equalsIgnoreCase(map.getDriverName())) {
                    logger.debug("A match has been found: " + map);
                    sigList.add(map);
                }
            }
        } else {
            sigList = mappings;
        }
        for (DriverMapping map : sigList) {
            logger.debug("Saving new driver mapping in checking: " + map);
            map.setPathLocation(driverFile.getName());
            xmlHandlingService.saveMapping(map, true);
        }
        return sigList;
    }

    /**
     * Backs up the data source file first, then registers each file in order with the same
     * signature and reports progress after each one. An exception from any file stops the loop,
     * leaves the later files unregistered and keeps the backup.
     */
    @Override
    public List<DriverMapping> scanDrivers(DriverSignature sig, File[] files, ProgressListener pl) throws Exception {
        List<DriverMapping> newMappings = new ArrayList<DriverMapping>();
        fileUtil.copyFile(new File(dataSourcePath), new File(backupPath));
        // Integer division: 7 files give 14 per file and a final report of 98. Zero files use a
        // divisor of 1, so nothing is divided by zero.
        int perFile = 100 / (files.length > 0 ? files.length : 1);
        int currentProgress = 0;
        int count = 0;
        for (File file : files) {
            newMappings.addAll(registerMappings(sig, file));
            // Adds perFile to the running total, capped at 100.
            // With 3 files this reports 33, then 66, then 99.
            currentProgress = currentProgress + perFile > 100 ? 100 : currentProgress + perFile;
            pl.onProgress(currentProgress);
            count++;

        }
        return newMappings;
    }

    /**
     * Backs up the data source file, then re-registers every file in the store directory with no
     * signature filter; any failure, including one from a single jar, is reported as an
     * IOException.
     */
    @Override
    public void reloadDrivers() throws IOException {
        try {
            fileUtil.copyFile(new File(dataSourcePath), new File(backupPath));
            File[] files = getDriversDir().listFiles();
            for (File file : files) {
                registerMappings(null, file);
            }
        } catch (Exception e) {
            throw new IOException("Error while restoring datasource file");
        }
    }
}
