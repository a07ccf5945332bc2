/*
 * Builds and shows the main window: a menu bar and toolbar whose entries start tasks, a help menu
 * tied to a JavaHelp set, an update check that opens a version window, and a drop target that
 * turns a dropped file into a driver upload. The constructor stores the service manager and builds
 * everything in one pass, so every label, task context and utility comes from it during
 * construction. A toolbar button and a menu item for the same action share one listener, so both
 * start the same task. The frame also receives errors from the upload worker that a drop starts.
 */
package jalritor.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.TransferHandler;
import javax.swing.border.BevelBorder;

import jalritor.core.update.VersionChecker;
import jalritor.context.ServiceManager;
import jalritor.loader.MenuAction;
import jalritor.task.ConnectionInfo;
import jalritor.task.RunTaskListener;
import jalritor.task.TaskContext;
import jalritor.ui.components.ErrorListener;

import org.apache.log4j.Logger;

/**
 * Implements ErrorListener so a worker started from this frame, such as the drop-triggered upload,
 * can hand its errors back here for display.
 */
public class MainFrame extends JFrame implements ErrorListener {
    private static final long serialVersionUID = -8566328239459408891L;
    private static final Logger logger = Logger.getLogger(MainFrame.class);

    /**
     * Loads the help set from the classpath and returns a broker whose help window opens at screen
     * point (100, 100); any exception is logged and yields null, and initUi then leaves the user
     * guide item without an action.
     */
    private HelpBroker createHelpBroker() {
        String helpHS = "/javahelp/jalritor/docs/jalritor-hs.xml";
        HelpBroker hb = null;
        try {
            URL url = this.getClass().getResource(helpHS);
            HelpSet hs = null;

            hs = new HelpSet(null, url);

            hb = hs.createHelpBroker();
            hb.setLocation(new Point(100, 100));
        } catch (Exception ee) {
            logger.error("HelpSet " + ee.getMessage(), ee);
            logger.error("Help Set " + helpHS + " not found");
        }
        return hb;
    }

    private ServiceManager context;

    /**
     * The field must be set before initUi runs, since every label, task context and utility call
     * there reads through it.
     */
    public MainFrame(ServiceManager c) {
        this.context = c;
        initUi();
    }

    private void initUi() {
        logger.debug("Initializing UI components");

        // Swaps in a panel that paints the logo; if reading fails with an IOException, the default
        // content pane stays and the rest of the UI is still built.
        try {
            BufferedImage image = ImageIO.read(this.getClass().getResource("/images/first_logo.png"));
            setContentPane(new ImagePanel(image));
        } catch (IOException e) {

        }

        // The layout is set after the possible swap so it lands on whichever pane is now
        // installed; setting it earlier would configure the pane that was replaced.
        BorderLayout layout = new BorderLayout();
        getContentPane().setLayout(layout);

        JMenuBar mainMenu = new JMenuBar();

        JToolBar toolBar = new JToolBar();
        toolBar.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        toolBar.setFloatable(false);
        toolBar.setSize(getWidth(), 50);

        JButton newComparisonBtn = new JButton();
        newComparisonBtn.setMnemonic('N');
        newComparisonBtn.setIcon(new ImageIcon(this.getClass().getResource("/images/Bar Chart.png")));
        newComparisonBtn.setToolTipText(context.getGuiUtil().getMessage("new_comparison_menu_item_text"));
        toolBar.add(newComparisonBtn);

        toolBar.addSeparator();

        JButton manageDriversBtn = new JButton();
        manageDriversBtn.setMnemonic('D');
        manageDriversBtn.setIcon(new ImageIcon(this.getClass().getResource("/images/Database Active.png")));
        manageDriversBtn.setToolTipText(context.getGuiUtil().getMessage("manage_drivers_menu_item_text"));
        toolBar.add(manageDriversBtn);

        JButton manageSignaturesBtn = new JButton();
        manageSignaturesBtn.setMnemonic('S');
        manageSignaturesBtn.setIcon(new ImageIcon(this.getClass().getResource("/images/Pencil.png")));
        manageSignaturesBtn.setToolTipText(context.getGuiUtil().getMessage("manage_signatures_text"));
        toolBar.add(manageSignaturesBtn);

        JButton exploreBtn = new JButton();
        exploreBtn.setIcon(new ImageIcon(this.getClass().getResource("/images/Tools.png")));

        setJMenuBar(mainMenu);
        getContentPane().add(toolBar, BorderLayout.NORTH);

        JMenu compareMenu = new JMenu(context.getGuiUtil().getMessage("compare_menu_text"));
        compareMenu.setMnemonic('C');
        mainMenu.add(compareMenu);

        JMenu toolsMenu = new JMenu(context.getGuiUtil().getMessage("tools_menu_text"));
        toolsMenu.setMnemonic('T');
        mainMenu.add(toolsMenu);

        JMenuItem newComparison = new JMenuItem(context.getGuiUtil().getMessage("new_comparison_menu_item_text"),
                KeyEvent.VK_N);
        compareMenu.add(newComparison);
        newComparison.setIcon(new ImageIcon(this.getClass().getResource("/images/Bar_Chart_small.png")));

        JMenuItem exit = new JMenuItem("Exit", KeyEvent.VK_X);
        compareMenu.add(exit);
        exit.setIcon(new ImageIcon(this.getClass().getResource("/images/no.gif")));

        JMenuItem manageDrivers = new JMenuItem(context.getGuiUtil().getMessage("manage_drivers_menu_item_text"),
                KeyEvent.VK_D);
        manageDrivers.setIcon(new ImageIcon(this.getClass().getResource("/images/Database_Active_small.png")));

        toolsMenu.add(manageDrivers);

        JMenuItem rebuildDriverDb = new JMenuItem(context.getGuiUtil().getMessage("rebuild_driver_db_item_text"),
                KeyEvent.VK_R);
        rebuildDriverDb.setIcon(new ImageIcon(this.getClass().getResource("/images/Reload_24.png")));
        toolsMenu.add(rebuildDriverDb);

        JMenuItem manageSignatures = new JMenuItem(context.getGuiUtil().getMessage("manage_signatures_text"),
                KeyEvent.VK_S);
        manageSignatures.setIcon(new ImageIcon(this.getClass().getResource("/images/Pencil_small.png")));

        JMenuItem checkForUpdates = new JMenuItem(context.getGuiUtil().getMessage("new_version_form_title"),
                KeyEvent.VK_U);

        checkForUpdates.setIcon(new ImageIcon(this.getClass().getResource("/images/Search.png")));

        JMenu optionsMenu = new JMenu(context.getGuiUtil().getMessage("options_menu_item_text"));
        optionsMenu.setIcon(new ImageIcon(this.getClass().getResource("/images/Tools_small.png")));

        optionsMenu.add(manageSignatures);
        optionsMenu.add(checkForUpdates);
        optionsMenu.setMnemonic('O');
        // Manage Signatures and Check for Updates sit in an Options submenu nested inside Tools,
        // not directly under it.
        toolsMenu.add(optionsMenu);

        JMenu helpMenu = new JMenu(context.getGuiUtil().getMessage("help_menu_text"));
        helpMenu.setMnemonic('H');
        mainMenu.add(helpMenu);

        JMenuItem userGuideMenu = new JMenuItem(context.getGuiUtil().getMessage("user_guide_menu_item_text"),
                KeyEvent.VK_G);
        userGuideMenu.setIcon(new ImageIcon(this.getClass().getResource("/images/Help_small.png")));
        helpMenu.add(userGuideMenu);

        JMenuItem aboutMenu = new JMenuItem(context.getGuiUtil().getMessage("about_box_menu_item_text"), KeyEvent.VK_A);
        aboutMenu.setIcon(new ImageIcon(this.getClass().getResource("/images/first_logo_small.png")));
        helpMenu.add(aboutMenu);

        // DRIVER MANAGER BINDINGS
        TaskContext taskContext = context.getContextBuilder().create(null, MenuAction.MANAGE_DRIVER, null,
                context, null);
        // Each binding block builds a TaskContext for one MenuAction, sets this frame as its owner
        // and registers a single RunTaskListener on both the menu item and the toolbar button.
        taskContext.setOwnerFrame(this);
        RunTaskListener listener = new RunTaskListener(taskContext);
        manageDrivers.addActionListener(listener);
        manageDriversBtn.addActionListener(listener);

        // NEW COMPARISON BINDINGS
        taskContext = context.getContextBuilder().create(null, MenuAction.NEW_COMPARISON, null, context,
                null);
        taskContext.setOwnerFrame(this);
        listener = new RunTaskListener(taskContext);
        newComparison.addActionListener(listener);
        newComparisonBtn.addActionListener(listener);

        // MANAGE SIGNATURE BINDINGS
        taskContext = context.getContextBuilder().create(null, MenuAction.MANAGE_SIGNATURES, null, context,
                null);
        taskContext.setOwnerFrame(this);
        listener = new RunTaskListener(taskContext);
        manageSignaturesBtn.addActionListener(listener);
        manageSignatures.addActionListener(listener);

        // REBUILD DRIVER DB BINDINGS
        taskContext = context.getContextBuilder().create(null, MenuAction.REBUILD_DRIVER_DB, null, context,
                null);
        // This binding sets no owner frame on its context and has no toolbar button.
        rebuildDriverDb.addActionListener(new RunTaskListener(taskContext));
        // Each click packs and shows a new update window first, then starts a new VersionChecker
        // that is handed that window.
        checkForUpdates.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                NewVersionDialog dlg = new NewVersionDialog(context);
                dlg.pack();
                dlg.setVisible(true);

                VersionChecker checker = new VersionChecker(context, dlg, true);
                checker.execute();

            }
        });

        HelpBroker hb = createHelpBroker();
        if (hb != null)
            userGuideMenu.addActionListener(new CSH.DisplayHelpFromSource(hb));

        bindAboutAction(aboutMenu);

        // The 600 by 400 size is set before maximizing, so it is the size the frame returns to
        // when un-maximized; closing the frame exits the JVM.
        setSize(new Dimension(600, 400));
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle(context.getGuiUtil().getMessage("app_name"));
        setExtendedState(MAXIMIZED_BOTH);
        setVisible(true);

        exit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Exit ends the JVM directly, matching EXIT_ON_CLOSE, with no confirmation.
                System.exit(0);
            }
        });

        logger.debug("Finish initializing UI components");

        setupDropHandler();

    }

    /**
     * A null error is ignored; any other throwable goes to the GUI utility for display.
     */
    @Override
    public void onError(Throwable error) {
        if (error != null)
            context.getGuiUtil().showThrowable(error);
    }

    /**
     * Installs a frame-level handler that accepts only file lists and starts a driver upload for a
     * dropped file.
     */
    void setupDropHandler() {
        setTransferHandler(new TransferHandler() {

            public boolean canImport(TransferHandler.TransferSupport support) {
                if (!support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {

                    return false;
                }

                return true;
            }

            public boolean importData(TransferHandler.TransferSupport support) {
                // Pastes and other non-drop transfers are rejected, so only a real drag and drop
                // reaches the upload.
                if (!support.isDrop()) {
                    return false;
                }

                if (!support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    context.getGuiUtil().showAlert("The application doesn't accept a drop of this type.");

                    return false;
                }

                Transferable tr = support.getTransferable();
                try {

                    @SuppressWarnings("unchecked")
                    List<File> fileList = (List<File>) tr.getTransferData(DataFlavor.javaFileListFlavor);

                    // Only the first file is used and the rest are ignored; an empty list throws
                    // here and is reported by the catch below.
                    File f = fileList.get(0);

                    // The dialog only carries the driver path for the upload and is not shown
                    // here; the worker is its inner class, so it is created through this instance
                    // and reports errors to the frame.
                    AddDriverDialog addDlg = new AddDriverDialog(MainFrame.this, false, context);

                    addDlg.setDriverPath(f.getAbsolutePath());

                    AddDriverDialog.DriverUploadWorker worker = addDlg.new DriverUploadWorker();
                    worker.addErrorListener(MainFrame.this);
                    worker.execute();

                } catch (Exception e) {
                    // Any failure reading the dropped data or starting the upload appears as an
                    // alert with just the exception message.
                    context.getGuiUtil().showAlert(e.getMessage());
                }

                // The handler returns false even after the upload has started, so Swing treats the
                // drop as not imported; upload errors arrive through onError.
                return false;
            }

            public int getSourceActions(JComponent comp) {
                return TransferHandler.COPY;
            }
        });
    }

    /**
     * The about info is built when the item is bound, not when it is clicked, so the license files
     * are read during frame construction.
     */
    void bindAboutAction(JMenuItem aboutMenuItem) {
        TaskContext taskContext = context.getContextBuilder().create(null, MenuAction.ABOUT_BOX, null,
                context, buildAboutInfo());
        taskContext.setOwnerFrame(this);
        aboutMenuItem.addActionListener(new RunTaskListener(taskContext));
    }

    /**
     * Carries the two license texts in a ConnectionInfo, the host field holding the freeware
     * license and the user field the third-party HTML, because that is the one data slot the
     * context builder takes.
     */
    ConnectionInfo buildAboutInfo() {
        ConnectionInfo info = new ConnectionInfo();

        String freewareLicense = null;
        String thirdPartyLicense = null;
        try {
            freewareLicense = context.getFileUtil().readClasspathString("/licenses/freeware.txt");
            thirdPartyLicense = context.getFileUtil().readClasspathString("/licenses/thirdparty/3rdparty.html");
        } catch (IOException ioe) {
            logger.error("Failed to read license resources", ioe);
            // A missing or unreadable license is logged and rethrown unchecked, which passes out
            // through bindAboutAction and initUi and aborts building the frame.
            throw new RuntimeException(ioe);
        }

        info.setHost(freewareLicense);
        info.setUser(thirdPartyLicense);
        return info;
    }

}
