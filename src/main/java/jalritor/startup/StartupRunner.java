/*
 * Runs application start-up once the container has set this bean's properties. afterPropertiesSet
 * builds the main window, then checks for updates if the preferences allow it, removes
 * unreferenced drivers, loads preferences, runs ServiceManager.start and finally shows the window.
 * The window exists before the checks but becomes visible only at the end, so an exception from
 * start() leaves it hidden and fails bean initialisation. servicesManager must be injected first,
 * because creating the window and every later step read from it.
 */
package jalritor.startup;

import java.io.IOException;

import jalritor.core.update.VersionChecker;
import jalritor.context.ServiceManager;
import jalritor.data.model.UserPreferences;
import jalritor.ui.MainFrame;
import jalritor.util.Placeholder;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;

public class StartupRunner implements InitializingBean {

    private final static Logger log = Logger.getLogger(StartupRunner.class);

    private MainFrame mainFrame;

    private Placeholder configurer;

    private ServiceManager servicesManager;

    public ServiceManager getServicesManager() {
        return servicesManager;
    }

    public void setServicesManager(ServiceManager manager) {
        servicesManager = manager;
    }

    public Placeholder getConfigurer() {
        return configurer;
    }

    public void setConfigurer(Placeholder pl) {
        this.configurer = pl;
    }

    private void initContext() {

    }

    /**
     * createMainFrame must have run first, or mainFrame is still null.
     */
    public void showMainFrame() {
        mainFrame.setVisible(true);
    }

    public void createMainFrame() {
        mainFrame = new MainFrame(servicesManager);
    }

    @Override
    public void afterPropertiesSet() throws Exception {

        log.info("Initializing context");
        initContext();
        log.info("Context initialized");

        log.info("Initializing UI");
        createMainFrame();
        log.info("UI initialized");

        log.info("Checking for updates");
        checkForUpdates();
        log.info("Checking done");

        log.info("Removing unreferenced drivers");
        // A failed removal is only logged at debug level and does not stop startup.
        try {
            servicesManager.getDriverManagerService().removeUnreferencedDrivers();
        } catch (IOException ioe) {
            log.debug("Error while removing unreferenced drivers: ", ioe);
        }
        log.info("Removing done");

        log.info("Loading user preferences");
        // The returned preferences are not kept here; checkForUpdates has already called the same
        // method.
        servicesManager.getUserPreferencesService().getPreferences();
        log.info("Preferences loaded");
        
        log.info("Starting sanity check");
        servicesManager.start();
        log.info("Sanity check done");

        log.info("Displaying UI");
        showMainFrame();
    }
    
    /**
     * Reads the preference afresh, and no VersionChecker is created when automatic checking is
     * off.
     */
    private void checkForUpdates() {

        UserPreferences prefs = servicesManager.getUserPreferencesService().getPreferences();

        if(prefs.getAutoCheckForNewVersion()) {
            new VersionChecker(servicesManager, null, false).execute();
        }

    }
}
