/*
 * Tests the driver store on a StoreFixture that is rebuilt in the temporary folder before each
 * test. Jars enter through parseDriverFile, which returns a FileBinding of a file and its parsed
 * DriverConfig, and then saveModel, which registers its mappings. add does both steps. addByHand
 * first replaces the parsed mappings with one typed mapping, as for a jar that no signature
 * matches. Checks then read the store directory and listDriverMappings.
 */
package jalritor.driver.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import jalritor.data.model.DriverConfig;
import jalritor.data.model.DriverMapping;
import jalritor.exception.DriverLoadException;
import jalritor.exception.OutdatedFileException;
import jalritor.service.FileBinding;
import jalritor.util.FileManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Adding, editing, deleting and rescanning driver jars through DriverManager over
 * XmlDriverRepository, on real driver jar files.
 */
public class DriverStoreTest {

    /**
     * Each test gets a new folder and fixture, so no store files or mappings carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StoreFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new StoreFixture(tmp);
    }

    private FileBinding add(String jar, boolean overwrite) throws Exception {
        FileBinding binding = fx.manager.parseDriverFile(StoreFixture.jar(jar));
        // overwrite decides what happens to an equal mapping that is already registered: true
        // replaces it, false keeps both.
        fx.manager.saveModel(binding, overwrite);
        return binding;
    }

    /** As AddDriverDialog does for a jar that no signature matches: the typed mapping is saved. */
    private FileBinding addByHand(String jar) throws Exception {
        FileBinding binding = fx.manager.parseDriverFile(StoreFixture.jar(jar));
        DriverMapping typed = new DriverMapping();
        typed.setDriverName("HSQLDB");
        typed.setDisplayName("HSQLDB by hand");
        typed.setDriverVersion("2.7");
        typed.setDefaultPort("9001");
        typed.setUrlPattern("jdbc:hsqldb:hsql://${server}:${port}/${schema}");
        // The first class name found in the jar becomes the default driver, and all found names
        // become the mapping's classes.
        typed.setDefaultDriver(binding.getModel().getNames().get(0));
        typed.setDriverClasses(binding.getModel().getNames());
        // The parsed model has no mappings here, so this one-element list is what saveModel
        // registers.
        binding.getModel().setDriverMappings(new ArrayList<DriverMapping>(Arrays.asList(typed)));
        fx.manager.saveModel(binding, false);
        return binding;
    }

    @Test
    public void addingAJarThatASignatureMatchesStoresAndRegistersIt() throws Exception {
        FileBinding binding = add("postgresql.jar", false);

        assertTrue(binding.getFile().isFile());
        // The copy lies directly in the fixture's store directory, and the mapping records only
        // its file name.
        assertEquals(fx.store, binding.getFile().getParentFile());
        List<DriverMapping> mappings = fx.manager.listDriverMappings();
        assertEquals(1, mappings.size());
        DriverMapping m = mappings.get(0);
        assertEquals("PostgreSQL", m.getDriverName());
        // The display name is the driver name and version joined by a space: "PostgreSQL" and
        // "42.7" give "PostgreSQL 42.7".
        assertEquals("42.7", m.getDriverVersion());
        assertEquals("PostgreSQL 42.7", m.getDisplayName());
        assertEquals("org.postgresql.Driver", m.getDefaultDriver());
        assertEquals(binding.getFile().getName(), m.getPathLocation());
    }

    @Test
    public void theSameJarTwiceIsRefusedByItsHash() throws Exception {
        add("postgresql.jar", false);
        try {
            // Parsing the same jar again throws OutdatedFileException and leaves the store with
            // its one file.
            fx.manager.parseDriverFile(StoreFixture.jar("postgresql.jar"));
            fail("the same jar was accepted twice");
        } catch (OutdatedFileException expected) {
            assertEquals(1, fx.store.listFiles().length);
        }
    }

    @Test
    public void aFileThatIsNoZipOrHoldsNoDriverIsRefused() throws Exception {
        File text = tmp.newFile("notes.jar");
        Files.write(text.toPath(), "not a zip".getBytes("UTF-8"));
        try {
            fx.manager.parseDriverFile(text);
            fail("a text file was accepted");
        } catch (DriverLoadException e) {
            // Bytes that are not a zip are reported as INVALID_JAR.
            assertEquals(DriverLoadException.DriverErrorType.INVALID_JAR, e.getErrorType());
        }

        File empty = tmp.newFile("empty.jar");
        // A valid jar with only a text entry passes the zip check and is refused as
        // MISSING_DRIVER_CLASSES instead.
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(empty.toPath()))) {
            out.putNextEntry(new JarEntry("readme.txt"));
            out.write(1);
        }
        try {
            fx.manager.parseDriverFile(empty);
            fail("a jar without Driver classes was accepted");
        } catch (DriverLoadException e) {
            assertEquals(DriverLoadException.DriverErrorType.MISSING_DRIVER_CLASSES, e.getErrorType());
            assertEquals("the rejected copy stays in the store", 0, fx.store.listFiles().length);
        }
    }

    @Test
    public void aJarThatNoSignatureMatchesIsLeftForTheUserToMap() throws Exception {
        FileBinding binding = fx.manager.parseDriverFile(StoreFixture.jar("hsqldb.jar"));
        DriverConfig model = binding.getModel();

        // A jar that no signature matches parses without error: it is not loaded and has no
        // mappings, but it still lists the driver classes found. addByHand relies on that list.
        assertFalse(model.isLoaded());
        assertNull(model.getDriverMappings());
        assertTrue(model.getNames().contains("org.hsqldb.jdbc.JDBCDriver"));
    }

    @Test
    public void anEqualMappingFromAnotherJarIsReplacedOrKeptBeside() throws Exception {
        add("postgresql.jar", false);
        FileBinding second = fx.manager.parseDriverFile(StoreFixture.jar("postgresql-42.7.15.jar"));
        // The second PostgreSQL jar yields a mapping equal to the registered one, so its model is
        // marked modified for the caller to ask about.
        assertTrue("the equal mapping is flagged for the question", second.getModel().isModified());

        // With overwrite true, the single remaining mapping points at the second jar's file.
        fx.manager.saveModel(second, true);
        List<DriverMapping> replaced = fx.manager.listDriverMappings();
        assertEquals(1, replaced.size());
        assertEquals(second.getFile().getName(), replaced.get(0).getPathLocation());

        // keeping both renames each by its copy time, to the second: copies made within the same
        // second stay equal and the save never ends, so let a second pass
        Thread.sleep(1100);
        FileBinding third = fx.manager.parseDriverFile(StoreFixture.jar("postgresql.jar"));
        // Without overwrite, the old mapping is kept beside the new one, and the two no longer
        // compare equal.
        fx.manager.saveModel(third, false);
        List<DriverMapping> both = fx.manager.listDriverMappings();
        assertEquals(2, both.size());
        assertFalse(both.get(0).equals(both.get(1)));

        // kept beside a mapping whose path is no copy time, the save fails and the file keeps both
        DriverMapping named = (DriverMapping) both.get(0).clone();
        named.setPathLocation("driver.jar");
        try {
            // This save goes straight through the repository rather than the manager.
            fx.repository.saveMapping(named, false);
            fail("a path that is no copy time was taken for one");
        } catch (java.io.IOException expected) {
            assertEquals(2, fx.manager.listDriverMappings().size());
        }
    }

    /**
     * Two threads hash different jars on one shared FileManager, 20 times each. Any hash that
     * differs from the one computed alone, and any IOException, counts as wrong. Interference
     * between concurrent hashing would therefore make the count non-zero.
     */
    @Test
    public void twoJobsHashingAtOnceEachGetTheirFilesHash() throws Exception {
        final FileManager files = StoreFixture.fileManager();
        final File other = StoreFixture.jar("hsqldb.jar");
        final byte[] otherHash = files.digestFile(other);
        File jar = StoreFixture.jar("postgresql.jar");
        byte[] hash = files.digestFile(jar);
        final AtomicInteger wrong = new AtomicInteger();
        Thread second = new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < 20; i++) {
                    try {
                        if (!Arrays.equals(otherHash, files.digestFile(other))) {
                            wrong.incrementAndGet();
                        }
                    } catch (java.io.IOException e) {
                        wrong.incrementAndGet();
                    }
                }
            }
        });
        second.start();
        for (int i = 0; i < 20; i++) {
            if (!Arrays.equals(hash, files.digestFile(jar))) {
                wrong.incrementAndGet();
            }
        }
        // join comes before the assertion so that all 40 hashes have been checked.
        second.join();
        assertEquals(0, wrong.get());
    }

    @Test
    public void editAndDeleteChangeTheRegisteredMapping() throws Exception {
        add("postgresql.jar", false);
        DriverMapping original = fx.manager.listDriverMappings().get(0);
        // The edit is made on a clone, so original still holds the old values when it is passed as
        // the mapping to replace.
        DriverMapping edited = (DriverMapping) original.clone();
        edited.setDisplayName("Postgres here");
        fx.manager.replaceMapping(original, edited);
        assertEquals("Postgres here", fx.manager.listDriverMappings().get(0).getDisplayName());

        fx.manager.removeMapping(fx.manager.listDriverMappings().get(0));
        assertTrue(fx.manager.listDriverMappings().isEmpty());
    }

    @Test
    public void rebuildingScansPastAHandMappedJarInEqualSteps() throws Exception {
        add("postgresql.jar", false);
        addByHand("hsqldb.jar");
        // The pause gives the second PostgreSQL copy a copy time at least a second after the
        // first.
        Thread.sleep(1100);
        add("postgresql-42.7.15.jar", false);
        File[] files = fx.store.listFiles();
        // Sorting by path fixes the order in which the scan visits the three files.
        Arrays.sort(files);
        final List<Integer> progress = new ArrayList<Integer>();

        List<DriverMapping> found = fx.manager.scanDrivers(null, files, new jalritor.ui.ProgressListener() {
            public void onProgress(int total) {
                progress.add(total);
            }
        });

        // With three files, the step is 100 / 3 = 33 in integer division, added once per file.
        // That gives 33, 66 and 99, so the last total stays below 100.
        assertEquals(Arrays.asList(33, 66, 99), progress);
        // Only the two PostgreSQL jars are found, since no signature matches the hand-mapped
        // HSQLDB jar.
        assertEquals(2, found.size());
        assertTrue(new File(fx.path("mappings.xml.bak")).isFile());
        // the two kept-beside mappings, the hand-made one, and the rescanned PostgreSQL 42.7
        List<DriverMapping> after = fx.manager.listDriverMappings();
        assertEquals(4, after.size());
        // The hand-made mapping survives the rebuild and comes first in the list.
        assertEquals("HSQLDB by hand", after.get(0).getDisplayName());
        fx.manager.reloadDrivers();
        // Reloading returns the same list, so the rebuilt mappings were written out and not just
        // kept in memory.
        assertEquals(after, fx.manager.listDriverMappings());
    }

    @Test
    public void startupDeletesUnmappedJarsAndDropsMappingsWhoseJarIsGone() throws Exception {
        FileBinding kept = add("postgresql.jar", false);
        FileBinding gone = addByHand("hsqldb.jar");
        // A store file that no mapping names.
        File stray = new File(fx.store, "123");
        Files.write(stray.toPath(), new byte[] {1});
        // Deleting the hand-mapped jar leaves a mapping whose file is gone.
        assertTrue(gone.getFile().delete());

        fx.manager.removeUnreferencedDrivers();

        assertFalse(stray.exists());
        assertArrayEquals(new File[] {kept.getFile()}, fx.store.listFiles());
        List<DriverMapping> left = fx.manager.listDriverMappings();
        assertEquals(1, left.size());
        assertEquals(kept.getFile().getName(), left.get(0).getPathLocation());
    }

    @Test
    public void aUrlPatternMustHoldServerPortAndSchema() {
        // A template needs the jdbc: prefix and all three placeholders. Dropping ${port}, or the
        // prefix, makes it fail.
        assertTrue(StoreFixture.uiHelper().isJdbcTemplate("jdbc:x://${server}:${port}/${schema}"));
        assertFalse(StoreFixture.uiHelper().isJdbcTemplate("jdbc:x://${server}/${schema}"));
        assertFalse(StoreFixture.uiHelper().isJdbcTemplate("x://${server}:${port}/${schema}"));
    }
}
