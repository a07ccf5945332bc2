/*
 * Checks that the program's real Spring wiring starts: loading mightyContext.xml is expected to
 * show the main window and yield a ServiceManager with every service set, and to create the driver
 * store under a temporary user.home. A second test loads the JavaHelp set and opens the page
 * mapped to its "guide" ID.
 */
package jalritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;

import javax.help.HelpSet;

import jalritor.context.ServiceManager;
import jalritor.task.ConnectionInfo;
import jalritor.util.Version;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the program's own wiring, the real mightyContext.xml, as Main does (a display is needed:
 * run under Xvfb), with the driver store in a temporary home folder.
 */
public class ProgramStartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theContextJoinsEveryServiceAndShowsTheMainWindow() throws Exception {
        String home = System.getProperty("user.home");
        // user.home is replaced before the context is built, because the drivers folder is
        // expected at <home>/JalriTor/drivers; finally restores it for later tests.
        System.setProperty("user.home", tmp.getRoot().getPath());
        ClassPathXmlApplicationContext context = null;
        MainFrame frame = null;
        try {
            context = new ClassPathXmlApplicationContext("mightyContext.xml");
            ServiceManager services = context.getBean(ServiceManager.class);
            // The frame is found among all open frames, not taken from the context; the last
            // visible MainFrame is kept.
            for (Frame f : Frame.getFrames()) {
                if (f instanceof MainFrame && f.isVisible()) {
                    frame = (MainFrame) f;
                }
            }
            assertNotNull("no main window is shown", frame);
            assertEquals("JalriTor", frame.getTitle());
            assertEquals(3, frame.getJMenuBar().getMenuCount());

            assertNotNull(services.getDriverSignatureService().findAllSignatures());
            assertNotNull(services.getUserPreferencesService().getPreferences());
            assertNotNull(services.getContextBuilder());
            assertNotNull(services.getActionFactory());
            assertNotNull(services.getCtxHolder());
            // parse throws IllegalArgumentException on text that is not a version, so this line
            // asserts that the project's version number is well formed.
            Version.parse(services.getProjectInfo().getVersionNumber());
            assertEquals(new File(tmp.getRoot(), "JalriTor/drivers"),
                services.getDriverManagerService().getDriversDir());
            assertTrue(services.getDriverManagerService().getDriversDir().isDirectory());

            // the About box's model: both licence resources read through FileManager
            ConnectionInfo about = frame.buildAboutInfo();
            assertTrue(about.getHost().contains("freeware"));
            assertTrue(about.getUser().contains("<a href="));
        } finally {
            System.setProperty("user.home", home);
            // Dispose and close run even when an assertion fails, so no window or context is left
            // for the next test.
            if (frame != null) {
                frame.dispose();
            }
            if (context != null) {
                context.close();
            }
        }
    }

    @Test
    public void theUserGuideHelpSetLoads() throws Exception {
        HelpSet hs = new HelpSet(null, getClass().getResource("/javahelp/jalritor/docs/jalritor-hs.xml"));

        assertEquals("JalriTor User Guide", hs.getTitle());
        assertTrue(hs.getCombinedMap().isValidID("guide", hs));
        // openStream throws if the mapped page is missing, so reaching the end proves the guide
        // page resolves.
        assertNotNull(hs.getCombinedMap().getURLFromID(javax.help.Map.ID.create("guide", hs)).openStream());
    }
}
