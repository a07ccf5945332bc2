/*
 * Gathers the application's services (drivers, signatures, files, tasks, UI helper, preferences
 * and version info) behind setters for container wiring and hands them out through getters.
 * start() is the startup check. It first lists the driver mappings. If that listing throws
 * IOException, it asks the driver service to reload drivers, and a second failure becomes a
 * BeanInitializationException. It then logs the project URL and version. getDriverMappings queries
 * the driver service on every call instead of returning the list stored by start().
 */
package jalritor.context;

import java.io.IOException;
import java.util.List;

import jalritor.VersionInfo;
import jalritor.data.model.DriverMapping;
import jalritor.service.DriverService;
import jalritor.service.PreferencesService;
import jalritor.service.SignatureService;
import jalritor.task.TaskCreator;
import jalritor.task.TaskFactory;
import jalritor.ui.util.UiHelper;
import jalritor.util.FileManager;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.BeanInitializationException;

public class ServiceManager {

    private final static Logger log = Logger.getLogger(ServiceManager.class);

    private UiHelper guiUtil;

    private DriverService driverManagerService;

    private SignatureService driverSignatureService;

    private FileManager fileUtil;

    private TaskFactory contextBuilder;

    private TaskCreator actionFactory;

    private FileHolder ctxHolder;

    private PreferencesService userPreferencesService;

    private VersionInfo projectInfo;

    /**
     * Set to true only when start() lists the drivers on its first attempt; the reload path leaves
     * it false.
     */
    private boolean initialized;

    /**
     * Snapshot stored by start(); it stays at its previous value, null at first, when start() had
     * to reload instead.
     */
    private List<DriverMapping> driverMappings;

    public FileHolder getCtxHolder() {
        return ctxHolder;
    }

    public void setCtxHolder(FileHolder holder) {
        ctxHolder = holder;
    }

    public UiHelper getGuiUtil() {
        return guiUtil;
    }

    public void setGuiUtil(UiHelper util) {
        this.guiUtil = util;
    }

    public VersionInfo getProjectInfo() {
        return projectInfo;
    }

    public void setProjectInfo(VersionInfo info) {
        projectInfo = info;
    }

    public DriverService getDriverManagerService() {
        return driverManagerService;
    }

    public void setDriverManagerService(DriverService service) {
        this.driverManagerService = service;
    }

    public FileManager getFileUtil() {
        return fileUtil;
    }

    public void setFileUtil(FileManager manager) {
        this.fileUtil = manager;
    }

    /**
     * Turns the service's checked IOException into an unchecked RuntimeException, so callers need
     * not declare it.
     */
    public List<DriverMapping> getDriverMappings() {

        try {
            return driverManagerService.listDriverMappings();
        } catch (IOException e) {
            throw new RuntimeException("Driver list unavailable", e);
        }

    }

    /**
     * driverManagerService and projectInfo must be set before this runs: the first is used for the
     * listing and the second for the log line. A null in either ends in a NullPointerException
     * that the IOException handlers do not catch.
     */
    public void start() throws Exception {

        try {
            driverMappings = driverManagerService.listDriverMappings();
            initialized = true;
        } catch (IOException e) {

            // After a failed listing the drivers are reloaded but not listed again, so
            // driverMappings and initialized keep their earlier values.
            try {
                reloadDrivers();
            } catch (IOException e1) {
                throw new BeanInitializationException("Driver list unavailable", e1);
            }

        }

        log.info("Successfully started Service Manager; project data:" + getProjectInfo().getUrl() + ";" + getProjectInfo().getVersionNumber());

    }

    private void reloadDrivers() throws IOException {
        getDriverManagerService().reloadDrivers();
    }

    public SignatureService getDriverSignatureService() {
        return driverSignatureService;
    }

    public void setDriverSignatureService(SignatureService service) {
        driverSignatureService = service;
    }

    public TaskFactory getContextBuilder() {
        return contextBuilder;
    }

    public void setContextBuilder(TaskFactory factory) {
        contextBuilder = factory;
    }

    public TaskCreator getActionFactory() {
        return actionFactory;
    }

    public void setActionFactory(TaskCreator creator) {
        actionFactory = creator;
    }

    public void setUserPreferencesService(PreferencesService service) {
        userPreferencesService = service;
    }

    public PreferencesService getUserPreferencesService() {
        return userPreferencesService;
    }
}
