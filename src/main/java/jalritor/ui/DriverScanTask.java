package jalritor.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import jalritor.context.ServiceManager;
import jalritor.data.model.DriverMapping;
import jalritor.data.model.DriverSignature;

import org.apache.log4j.Logger;

/**
 * This class extends SwingWorker to desynchronize the scanning of the existing driver files.
 */
public class DriverScanTask extends SwingWorker<Object, Object> {
    private static final Logger logger = Logger.getLogger(DriverScanTask.class);

    private ProgressDialog parentDialog;
    private ServiceManager context;
    private DriverSignature signature;
    private List<DriverMapping> mappings = new ArrayList<DriverMapping>();
    private Exception failure;

    public DriverScanTask(ServiceManager c) {
        this.context = c;
    }

    public DriverScanTask(ServiceManager c, DriverSignature signature) {
        this.context = c;
        this.signature = signature;
    }

    public void setParentDialog(ProgressDialog parent) {
        this.parentDialog = parent;
    }

    @Override
    protected Object doInBackground() {
        // get the files of the driver directory
        try {
            // listFiles returns null if the directory is unreadable. The length access below then
            // throws and is caught by the outer handler, which keeps it for done().
            File[] files = context.getDriverManagerService().getDriversDir().listFiles();

            logger.debug("Iterating through " + files.length + " driver files.");

            try {
                // Scanner progress is forwarded to the worker so the progress dialog can follow
                // it.
                mappings.addAll(context.getDriverManagerService().scanDrivers(signature, files, new ProgressListener() {
                    public void onProgress(int progress) {
                        DriverScanTask.this.setProgress(progress);
                    }

                }));
                logger.debug("Mappings to display: " + mappings);

            } catch (Exception e) {
                logger.debug("Error while scanning for existing drivers: ", e);
                failure = e;
            }

            // 100 ends the scan for done(); a failure kept above is reported there instead of
            // success.
            setProgress(100);
        } catch (Exception e) {
            logger.debug("Error: ", e);
            failure = e;
        }
        return null;
    }

    @Override
    protected void done() {
        // A failed scan closes the progress dialog and shows the error.
        if (failure != null) {
            this.parentDialog.dispose();
            context.getGuiUtil().showThrowable(failure);
        } else if (this.getProgress() == 100) {
            // The parent dialog must have been set before execute, or this line throws.
            this.parentDialog.dispose();

            if (signature != null) {
                // In signature mode nothing is shown when no mapping matched.
                if (!mappings.isEmpty()) {
                    JOptionPane.showMessageDialog(null, "Signature was found in existing driver files. \n"
                                    + context.getGuiUtil().getSuccessMessage(mappings));
                }
            } else {

                JOptionPane.showMessageDialog(null, context.getGuiUtil().getMessage("db_successfully_reinitialized"));
            }
        }
    }
}
