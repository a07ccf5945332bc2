/*
 * Tests the update check and the ordering of versions. setUp puts a StaticMessageSource over the
 * "mighty" bundle so the key version_url points at a file in the temporary folder, fixes the local
 * version at 1.9.0, and gives preferences from a copy of data/prefs.xml. check writes that file
 * with current_version and two links, runs VersionChecker's background step on the test thread
 * against a new NewVersionDialog, and returns the dialog's label texts. texts is also used by the
 * other UI tests to read what a window shows.
 */
package jalritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import jalritor.VersionInfo;
import jalritor.context.ServiceManager;
import jalritor.core.update.VersionChecker;
import jalritor.driver.store.StoreFixture;
import jalritor.driver.store.XmlPreferencesStore;
import jalritor.ui.util.UiHelper;
import jalritor.util.Version;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.context.support.StaticMessageSource;

/**
 * Check for updates: VersionChecker reads a version file that the test writes, as the stand-in in
 * stubs/ is read, and reports into NewVersionDialog; and the order of versions.
 */
public class VersionCheckTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ServiceManager services;
    private File versionFile;

    @Before
    public void setUp() throws Exception {
        versionFile = new File(tmp.getRoot(), "version.txt");
        ResourceBundleMessageSource bundle = new ResourceBundleMessageSource();
        bundle.setBasename("mighty");
        StaticMessageSource messages = new StaticMessageSource();
        // The static source answers version_url itself and passes every other key to the bundle.
        messages.setParentMessageSource(bundle);
        messages.addMessage("version_url", Locale.getDefault(), versionFile.toURI().toString());
        UiHelper helper = new UiHelper();
        helper.setMessageSource(messages);
        helper.setFactory(new jalritor.ui.util.ComponentFactory());
        helper.afterPropertiesSet();
        // A copy is used so that the preferences store works in the temporary folder and not on
        // data/prefs.xml.
        Files.copy(new File("data/prefs.xml").toPath(), new File(tmp.getRoot(), "prefs.xml").toPath());
        VersionInfo info = new VersionInfo();
        info.setVersionNumber("1.9.0");
        services = new ServiceManager();
        services.setGuiUtil(helper);
        services.setProjectInfo(info);
        services.setUserPreferencesService(new XmlPreferencesStore(new File(tmp.getRoot(), "prefs.xml").getPath()));
    }

    private List<String> check(String remoteVersion) throws Exception {
        // With null no file is written, so the checker finds nothing to read and takes its error
        // path.
        if (remoteVersion != null) {
            Files.write(versionFile.toPath(), ("current_version=" + remoteVersion
                + "\nrelease_notes=http://localhost/notes\ndownload_url=http://localhost/get\n").getBytes("UTF-8"));
        }
        NewVersionDialog dialog = new NewVersionDialog(services);
        try {
            new VersionChecker(services, dialog, true).doInBackground();
            return texts(dialog);
        } finally {
            dialog.dispose();
        }
    }

    /**
     * Depth-first walk that collects non-empty JLabel texts in component order, reaching labels
     * nested in panels through the recursive call.
     */
    static List<String> texts(Container container) {
        List<String> texts = new ArrayList<String>();
        for (Component c : container.getComponents()) {
            if (c instanceof JLabel && ((JLabel) c).getText() != null && !((JLabel) c).getText().isEmpty()) {
                texts.add(((JLabel) c).getText());
            }
            if (c instanceof Container) {
                texts.addAll(texts((Container) c));
            }
        }
        return texts;
    }

    @Test
    public void aNewerVersionIsReportedWithItsLinks() throws Exception {
        // Against 1.9.0 the second parts decide it, 10 > 9, so 1.10.0 is newer, although as plain
        // text it sorts before "1.9.0".
        List<String> shown = check("1.10.0");

        assertTrue(shown.toString(), shown.contains("A new version is available."));
        assertTrue(shown.contains("View release notes"));
        assertTrue(shown.contains("Download now"));
    }

    @Test
    public void theSameOrAnOlderVersionIsNotNewer() throws Exception {
        // "1.9" is equal to 1.9.0 because a missing part counts as zero, as the 1.2 and 1.2.0 case
        // below shows; 1.8.9 is older at its second part.
        for (String remote : new String[] {"1.9", "1.8.9"}) {
            List<String> shown = check(remote);
            assertTrue(shown.toString(), shown.contains("No new version is available."));
            // Only the no-new-version label is expected, with no links.
            assertEquals(1, shown.size());
        }
    }

    @Test
    public void anUnreadableVersionFileIsReportedAsAnError() throws Exception {
        List<String> shown = check(null);
        // The dialog still reports no new version; the error goes to a separate visible dialog,
        // which the event-thread scan below collects and closes.
        assertTrue(shown.contains("No new version is available."));

        final List<String> errors = new ArrayList<String>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isVisible()) {
                        errors.addAll(texts((JDialog) w));
                        w.dispose();
                    }
                }
            }
        });
        assertTrue(errors.toString(), errors.contains("Unexpected error while checking for a new version."));
    }

    @Test
    public void versionsCompareByNumberPartByPart() {
        assertTrue(Version.parse("1.10").compareTo(Version.parse("1.9")) > 0);
        // The first parts decide it, 2 > 1, and later parts are not weighed.
        assertTrue(Version.parse("2.0").compareTo(Version.parse("1.99.99")) > 0);
        // The second parts decide it, 9 < 10, before the third part is reached.
        assertTrue(Version.parse("1.9.1").compareTo(Version.parse("1.10")) < 0);
        assertEquals(0, Version.parse("1.2").compareTo(Version.parse("1.2.0")));
    }

    @Test
    public void textThatIsNoVersionIsRefused() {
        // Each input must be refused: null, empty, letters, an empty part between dots, a suffix
        // and a prefix.
        for (String bad : new String[] {null, "", "abc", "1..2", "1.2-beta", "v1"}) {
            try {
                Version.parse(bad);
                throw new AssertionError("parsed " + bad);
            } catch (IllegalArgumentException expected) {
                // VersionChecker counts on this to report the error
            }
        }
    }
}
