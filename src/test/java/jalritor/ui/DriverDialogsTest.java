/*
 * Drives three driver-store dialogs on real windows over the StoreFixture store: AddDriverDialog's
 * overwrite question, ManageDriversDialog's tree, and DriverScanTask with its ProgressDialog. The
 * dialogs get a ServiceManager joining the fixture's manager and signatures, a UiHelper with a
 * ComponentFactory, a RequestFactory, and an action factory that returns null for any context.
 * Message panes open after the triggering call returns, so the tests poll Window.getWindows() on
 * the event thread through invokeAndWait, read labels with VersionCheckTest.texts, and then answer
 * or dispose what they find.
 */
package jalritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import jalritor.C.action.RequestFactory;
import jalritor.context.ServiceManager;
import jalritor.data.model.DriverSignature;
import jalritor.driver.store.StoreFixture;
import jalritor.ui.util.ComponentFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Add new Driver's overwrite question, Manage Drivers' tree and the scan behind Rebuild driver
 * DB, over the store of StoreFixture, as the main window opens them (a display is needed: run
 * under Xvfb).
 */
public class DriverDialogsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StoreFixture fx;
    private ServiceManager services;

    @Before
    public void setUp() throws Exception {
        fx = new StoreFixture(tmp);
        services = new ServiceManager();
        services.setDriverManagerService(fx.manager);
        services.setDriverSignatureService(fx.signatures);
        services.setGuiUtil(StoreFixture.uiHelper());
        services.getGuiUtil().setFactory(new ComponentFactory());
        services.setContextBuilder(new RequestFactory());
        services.setActionFactory(ctx -> null);
    }

    /** The first component of the type, and with the text if one is given, inside the container. */
    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component c : container.getComponents()) {
            // A text may be given only for button types, because the match casts to
            // AbstractButton; the search is depth-first, so a match inside an earlier child wins
            // over a later sibling.
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            T inner = c instanceof Container ? find((Container) c, type, text) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void cancellingTheOverwriteQuestionSavesNothing() throws Exception {
        // A driver saved first from postgresql.jar, so that offering postgresql-42.7.15.jar leads
        // the dialog to ask whether to overwrite.
        fx.manager.saveModel(fx.manager.parseDriverFile(StoreFixture.jar("postgresql.jar")), false);
        // keeping both copies of one second would never end: see DriverStoreTest
        Thread.sleep(1100);
        final AddDriverDialog dialog = new AddDriverDialog(null, false, services);
        dialog.setDriverPath(StoreFixture.jar("postgresql-42.7.15.jar").getPath());
        final JButton ok = find(dialog, JButton.class, "Ok");
        // The click runs on the event thread as a user's would, and the question opens later, so
        // the loop below waits for it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ok.doClick();
            }
        });
        // seen, then answered on the next look: a pane answered before it has finished showing
        // resets its own value and reads as closed
        final JOptionPane[] seen = new JOptionPane[1];
        final JOptionPane[] question = new JOptionPane[1];
        // At most 100 rounds of 100 ms, about ten seconds, ending once a pane has been answered
        // and Ok is enabled again.
        for (int i = 0; i < 100 && (question[0] == null || !ok.isEnabled()); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (Window w : Window.getWindows()) {
                        JOptionPane pane = w.isVisible() ? find(w, JOptionPane.class, null) : null;
                        if (pane != null && question[0] == null && pane != seen[0]) {
                            seen[0] = pane;
                        } else if (pane != null && question[0] == null) {
                            question[0] = pane;
                            // Setting the value answers the pane with Cancel, as its Cancel button
                            // would.
                            pane.setValue(JOptionPane.CANCEL_OPTION);
                        } else if (pane != null) {
                            fail("after Cancel: " + VersionCheckTest.texts(w));
                        }
                    }
                }
            });
        }
        dialog.dispose();

        // Ok enabled again shows the click was fully handled; the counts check that only the first
        // driver's mapping and its one jar remain.
        assertTrue(ok.isEnabled());
        assertEquals(1, fx.manager.listDriverMappings().size());
        assertEquals(1, fx.store.listFiles().length);
    }

    @Test
    public void driversStandUnderTheirDbmsAndADoubleClickOnNothingDoesNothing() throws Exception {
        // a second PostgreSQL signature whose name sorts before MariaDB
        DriverSignature aurora = new DriverSignature();
        aurora.setSignatureName("Aurora");
        aurora.setDbms("PostgreSQL");
        aurora.setUrlPattern("jdbc:aurora://${server}:${port}/${schema}");
        aurora.setDefaultPort("5433");
        aurora.addDriverClass("org.aurora.Driver");
        fx.signatures.addSignature(aurora);
        fx.manager.saveModel(fx.manager.parseDriverFile(StoreFixture.jar("postgresql.jar")), false);

        // The dialog is built, performed and inspected on the event thread, as Swing components
        // require.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ManageDriversDialog dialog = new ManageDriversDialog(null, false, services);
                try {
                    dialog.perform();
                    JTree tree = find(dialog, JTree.class, null);
                    TreeNode root = (TreeNode) tree.getModel().getRoot();
                    // Expected: the PostgreSQL node first with the saved driver under it, then
                    // MariaDB with no drivers.
                    assertEquals("PostgreSQL", root.getChildAt(0).toString());
                    assertEquals(1, root.getChildAt(0).getChildCount());
                    assertEquals("MariaDB", root.getChildAt(1).toString());
                    assertEquals(0, root.getChildAt(1).getChildCount());

                    tree.clearSelection();
                    // A double click (click count 2) at 5,5 with nothing selected; the test passes
                    // if no exception escapes the handler.
                    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
                } finally {
                    dialog.dispose();
                }
            }
        });
    }

    /** Runs the scan as Rebuild driver DB does; returns the messages shown once it ends. */
    private List<String> rescan() throws Exception {
        DriverScanTask task = new DriverScanTask(services);
        ProgressDialog progress = new ProgressDialog(null, services, "Scanning...", task, false, "Scan", false);
        // The task is given its dialog before execute so that it can close the dialog when it
        // ends.
        task.setParentDialog(progress);
        task.execute();
        // get() waits for the background part; the messages appear afterwards on the event thread,
        // so they are polled for below.
        task.get();
        final List<String> shown = new ArrayList<String>();
        // Up to 50 polls of 100 ms, stopping once any dialog other than the progress dialog has
        // shown labels; each one found is disposed so it is not read twice.
        for (int i = 0; i < 50 && shown.isEmpty(); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isVisible() && !(w instanceof ProgressDialog)) {
                            shown.addAll(VersionCheckTest.texts((JDialog) w));
                            w.dispose();
                        }
                    }
                }
            });
        }
        // No longer displayable means the progress dialog has been disposed.
        assertFalse("the progress dialog stays open", progress.isDisplayable());
        return shown;
    }

    @Test
    public void aRescanThatFailsClosesItsProgressAndShowsTheError() throws Exception {
        // A file in the store that is not a jar makes the scan fail while reading it.
        File notAJar = new File(fx.store, "1700000000000");
        Files.write(notAJar.toPath(), "not a jar".getBytes("UTF-8"));
        List<String> shown = rescan();
        assertTrue(shown.toString(), shown.contains("Unexpected error occured!"));

        // a store that cannot be listed
        fx.manager.setDriverStoreRoot(notAJar);
        shown = rescan();
        // Exactly one message is expected, the error, with no success message after it.
        assertEquals(shown.toString(), 1, shown.size());
        assertFalse(shown.contains("The driver database was rebuilt successfully."));
    }
}
