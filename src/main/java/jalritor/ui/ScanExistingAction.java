/*
 * Starts a driver scan when run as a task: shouldRun and canStart always allow it, start does
 * nothing, and finish creates a DriverScanTask for the optional signature and shows a
 * ProgressDialog over it.
 */
package jalritor.ui;

import javax.swing.JDialog;

import jalritor.context.ServiceManager;
import jalritor.data.model.DriverSignature;
import jalritor.task.ComparisonRunner;
import jalritor.task.ModelBase;

import org.apache.log4j.Logger;

/**
 * Scans for existing classes.
 * 
 */
public class ScanExistingAction implements ComparisonRunner<ModelBase> {
  private static final Logger logger = Logger
      .getLogger(ScanExistingAction.class);
  private ServiceManager context;
  /**
   * Null when built with the two-argument constructor; the scan then runs without a signature.
   */
  private DriverSignature signature;
  private JDialog dialog;

  public ScanExistingAction(JDialog parent, ServiceManager context) {
    super();
    this.context = context;
    this.dialog = parent;
  }

  public ScanExistingAction(JDialog parent, ServiceManager context,
      DriverSignature s) {
    super();
    this.context = context;
    this.signature = s;
    this.dialog = parent;
  }

  @Override
  public void start() {
  }

  /**
   * Always runs.
   */
  @Override
  public boolean shouldRun(ModelBase o) {
    return true;
  }

  /**
   * Starts the scan.
   */
  @Override
  public void finish() {
    scanExistingClasses();
  }

  /**
   * A scan can always start.
   */
  @Override
  public boolean canStart() {
    return true;
  }

  /**
   * Runs the scan task behind a progress dialog.
   * 
   */
  public void scanExistingClasses() {
    logger.debug("Scan for existing classes");
    DriverScanTask task = new DriverScanTask(context, signature);
    // The boolean argument is true only when a signature was given.
    ProgressDialog pd = new ProgressDialog(dialog, context, "Scanning...",
        task, signature != null, context.getGuiUtil().getMessage(
            "scan_db_dialog_title"), false);
    // The task gets its dialog before execute, so it can reach the dialog once running.
    task.setParentDialog(pd);
    task.execute();
    pd.setVisible(true);
  }

}
