/*
 * Joins a driver repository, a driver manager and a signature store for tests, working on copies
 * of three files from the working directory's data folder placed in a new temporary "data" folder,
 * plus an empty "store" folder as the driver store root. The repository reads the copied
 * mappings.xml and signatures.xml. The manager saves to the same copied mappings file, with a .bak
 * path beside it, and reaches the repository and a new FileManager through setters. The signature
 * store goes through that same repository object.
 */
package jalritor.driver.store;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import jalritor.ui.util.UiHelper;
import jalritor.util.FileManager;

import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Joins DriverManager, XmlDriverRepository and XmlSignatureStore as mightyContext.xml does, over
 * copies of the shipped data files and an empty driver store in a temporary folder.
 */
public class StoreFixture {

    public final XmlDriverRepository repository;
    public final DriverManager manager;
    public final XmlSignatureStore signatures;
    public final File dir;
    public final File store;

    public StoreFixture(TemporaryFolder tmp) throws Exception {
        dir = tmp.newFolder("data");
        store = tmp.newFolder("store");
        // Copying keeps the tests from writing to the files under data/; if a source file is
        // missing, Files.copy throws and the fixture is not built.
        for (String name : new String[] {"mappings.xml", "signatures.xml", "prefs.xml"}) {
            Files.copy(new File("data", name).toPath(), new File(dir, name).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        }
        repository = new XmlDriverRepository(path("mappings.xml"), path("signatures.xml"));
        // Both paths point into the temporary folder, so the manager's saves and backups never
        // touch data/mappings.xml.
        manager = new DriverManager(path("mappings.xml.bak"), path("mappings.xml"));
        manager.setFileUtil(fileManager());
        manager.setXmlHandlingService(repository);
        manager.setDriverStoreRoot(store);
        signatures = new XmlSignatureStore();
        signatures.setXmlService(repository);
    }

    public String path(String name) {
        return new File(dir, name).getPath();
    }

    /**
     * No Spring container runs here, so afterPropertiesSet is called by hand after the message
     * source is set, as the container would do; messages come from the "mighty" bundle on the
     * classpath.
     */
    public static UiHelper uiHelper() {
        ResourceBundleMessageSource messages = new ResourceBundleMessageSource();
        messages.setBasename("mighty");
        UiHelper helper = new UiHelper();
        helper.setMessageSource(messages);
        helper.afterPropertiesSet();
        return helper;
    }

    /**
     * Each call builds a new FileManager with a new UiHelper of its own.
     */
    public static FileManager fileManager() {
        FileManager fileManager = new FileManager();
        fileManager.setUtil(uiHelper());
        fileManager.setResourceLoader(new org.springframework.core.io.DefaultResourceLoader());
        return fileManager;
    }

    /** A driver jar that Maven copied for the tests; it is on no classpath. */
    public static File jar(String name) {
        // The system property driver.jars can override the folder, which otherwise is
        // target/driver-jars under the working directory; the file is not checked for existence
        // here.
        return new File(System.getProperty("driver.jars", "target/driver-jars"), name);
    }
}
