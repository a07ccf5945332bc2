/*
 * Tests signature and preference storage on a fresh StoreFixture per test, which starts with two
 * signatures. Signatures are changed through fx.signatures and looked up by name with find.
 * DriverManager calls on the same fixture then show a new signature making a stored jar match. The
 * preferences test writes through one XmlPreferencesStore and reads back through a second on the
 * same file.
 */
package jalritor.driver.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jalritor.data.model.DriverConfig;
import jalritor.data.model.DriverMapping;
import jalritor.data.model.DriverSignature;
import jalritor.data.model.UserPreferences;
import jalritor.exception.DriverException;
import jalritor.ui.ProgressListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Signatures through SignatureService over XmlDriverRepository, and the preferences file through
 * XmlPreferencesStore, on copies of the shipped data files.
 */
public class SignatureStoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StoreFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new StoreFixture(tmp);
    }

    private static DriverSignature hsqldb(String port) {
        DriverSignature s = new DriverSignature();
        s.setSignatureName("HSQLDB");
        s.setDbms("HSQLDB");
        s.setUrlPattern("jdbc:hsqldb:hsql://${server}:${port}/${schema}");
        s.setDefaultPort(port);
        s.addDriverClass("org.hsqldb.jdbc.JDBCDriver");
        return s;
    }

    /**
     * Returns the first signature with exactly this name, compared case-sensitively, or null when
     * there is none.
     */
    private DriverSignature find(String name) throws Exception {
        for (DriverSignature s : fx.signatures.findAllSignatures()) {
            if (s.getSignatureName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void signaturesAreAddedRefusedTwiceEditedAndDeleted() throws Exception {
        fx.signatures.addSignature(hsqldb("9001"));
        // The fixture comes with two signatures, so adding one makes three.
        assertEquals(3, fx.signatures.findAllSignatures().size());
        try {
            // Only the port differs from the stored HSQLDB signature, yet the add is refused with
            // DriverException and the count stays at three.
            fx.signatures.addSignature(hsqldb("9002"));
            fail("a second signature named HSQLDB was stored");
        } catch (DriverException expected) {
            assertEquals(3, fx.signatures.findAllSignatures().size());
        }

        // updateSignature takes the stored signature and its replacement, the same pair that
        // SignatureDialog passes.
        fx.signatures.updateSignature(find("HSQLDB"), hsqldb("9100"));
        assertEquals("9100", find("HSQLDB").getDefaultPort());

        fx.signatures.deleteSignature(find("HSQLDB"));
        assertEquals(null, find("HSQLDB"));
        assertEquals(2, fx.signatures.findAllSignatures().size());
    }

    @Test
    public void aNewSignatureMakesAStoredJarMatch() throws Exception {
        // Before the HSQLDB signature exists, the jar loads without a match.
        assertFalse(fx.manager.loadModel(StoreFixture.jar("hsqldb.jar")).isLoaded());

        fx.signatures.addSignature(hsqldb("9001"));
        DriverConfig model = fx.manager.loadModel(StoreFixture.jar("hsqldb.jar"));

        assertTrue(model.isLoaded());
        assertEquals("HSQLDB", model.getDriverMappings().get(0).getDriverName());
        assertEquals("org.hsqldb.jdbc.JDBCDriver", model.getDriverMappings().get(0).getDefaultDriver());

        // the scan that follows finds and registers the new signature's drivers alone
        File[] stored = {new File(fx.store, "1"), new File(fx.store, "2")};
        // Two jars are copied into the store under the names 1 and 2.
        Files.copy(StoreFixture.jar("postgresql.jar").toPath(), stored[0].toPath());
        Files.copy(StoreFixture.jar("hsqldb.jar").toPath(), stored[1].toPath());
        // Scanning with the HSQLDB signature finds only the HSQLDB jar, skips the PostgreSQL one,
        // and registers just that mapping.
        List<DriverMapping> found = fx.manager.scanDrivers(hsqldb("9001"), stored, new ProgressListener() {
            public void onProgress(int total) {
            }
        });
        assertEquals(1, found.size());
        assertEquals("HSQLDB", found.get(0).getDriverName());
        assertEquals(1, fx.manager.listDriverMappings().size());
    }

    @Test
    public void theDriverClassListsAreReadBackEveryTime() throws Exception {
        // Twenty reads in a row each return both signatures with their class lists intact, so a
        // repeated read does not lose them.
        for (int i = 0; i < 20; i++) {
            List<DriverSignature> all = fx.signatures.findAllSignatures();
            assertEquals(2, all.size());
            for (DriverSignature s : all) {
                assertNotNull(s.getSignatureName() + " lost its driver classes", s.getDriverClasses());
            }
        }
    }

    @Test
    public void thePreferencesFileIsReadAndWritten() {
        XmlPreferencesStore store = new XmlPreferencesStore(fx.path("prefs.xml"));
        UserPreferences prefs = store.getPreferences();
        // The preferences file copied for the test starts with the automatic version check turned
        // off.
        assertFalse(prefs.getAutoCheckForNewVersion());

        prefs.setAutoCheckForNewVersion(true);
        store.setPreferences(prefs);

        // A new store on the same path reads true, so setPreferences wrote the value to the file.
        assertTrue(new XmlPreferencesStore(fx.path("prefs.xml")).getPreferences().getAutoCheckForNewVersion());
    }
}
