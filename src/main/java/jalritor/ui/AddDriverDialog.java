/*
 * Registers a new driver archive chosen by the user and runs the registration off the event
 * thread. OK starts a DriverUploadWorker only when the path field is not empty. The worker parses
 * the file through the DriverService and turns each parse failure into a localized message. It
 * then either asks for a driver mapping through EditDriverDialog or asks whether to overwrite,
 * saves the model and shows a success message. done() puts the controls back, then disposes the
 * dialog on success or hands the stored exception to onError, which reports it and shows the
 * dialog again.
 */
package jalritor.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

import jalritor.exception.ConnectionException;
import jalritor.exception.DriverLoadException;
import jalritor.exception.OutdatedFileException;
import jalritor.context.ServiceManager;
import jalritor.data.model.DriverConfig;
import jalritor.service.DriverService;
import jalritor.service.FileBinding;
import jalritor.task.ComparisonRunner;
import jalritor.task.MappingModel;
import jalritor.task.ModelBase;
import jalritor.ui.components.EscapeCloseDialog;
import jalritor.ui.components.ErrorListener;
import jalritor.ui.components.ErrorListenerRegistry;
import jalritor.ui.util.JarZipFileFilter;

import org.apache.log4j.Logger;

/**
 * As a ComparisonRunner the dialog follows start (clear the input), shouldRun (always true here)
 * and finish (show). As an ErrorListener it receives failures from its own worker.
 */
public class AddDriverDialog extends EscapeCloseDialog implements
        ComparisonRunner, ErrorListener {

    private static Logger LOG = Logger.getLogger(AddDriverDialog.class);
    private JButton cancelButton;
    private JButton browseButton;
    private JLabel driverLocationLabel;
    private JTextField driverPathField;
    private JProgressBar progressBar;
    private JButton okButton;

    /**
     * Creates the dialog used for adding a new driver
     */
    public AddDriverDialog(Frame parent, boolean modal,
            ServiceManager sessionContext) {
        super(parent, modal, sessionContext);
        // The buttons must already exist when the constructor body runs, so buildUI has to have
        // run during super(...); otherwise these calls throw NullPointerException.
        cancelButton.setMnemonic('L');
        okButton.setMnemonic('O');
    }

    @Override
    public void buildUI() {
        // Components are created before the title is set; the title comes from the message bundle,
        // while the labels in initComponents use fixed English text.
        initComponents();
        setTitle(locator.getGuiUtil().getMessage("add_new_drv_title"));
    }

    private void initComponents() {

        driverLocationLabel = new javax.swing.JLabel();
        driverPathField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        progressBar = new javax.swing.JProgressBar();

        // Closing the window disposes the dialog rather than only hiding it, the same end state as
        // Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        driverLocationLabel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        driverLocationLabel.setText("Driver Location:");

        // The ".." button opens the file chooser, which writes the selected canonical path into
        // driverPathField.
        browseButton.setText("..");
        browseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBrowseClicked(evt);
            }
        });

        okButton.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/images/yes.gif")));
        okButton.setText("Ok");
        // Pinning minimum, preferred and maximum to the same 110x30 keeps OK and Cancel the same
        // fixed size whatever the layout offers.
        okButton.setMaximumSize(new java.awt.Dimension(110, 30));
        okButton.setMinimumSize(new java.awt.Dimension(110, 30));
        okButton.setPreferredSize(new java.awt.Dimension(110, 30));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClicked(evt);
            }
        });

        cancelButton.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
                "/images/no.gif")));
        cancelButton.setText("Cancel");
        cancelButton.setMaximumSize(new java.awt.Dimension(110, 30));
        cancelButton.setMinimumSize(new java.awt.Dimension(110, 30));
        cancelButton.setPreferredSize(new java.awt.Dimension(110, 30));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        // The layout has two columns. The label sits above OK on the left. The path field and
        // browse button sit on the top right, with the progress bar and Cancel below them.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(
                getContentPane());
        getContentPane().setLayout(layout);
        // The left column is a non-resizable parallel group (false), so the label and OK share one
        // width. On the right, the field is fixed at 246 and browse at 29. The progress bar starts
        // at 173 and takes any extra width next to Cancel, which is fixed at 102.
        layout.setHorizontalGroup(layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        layout.createParallelGroup(
                                                javax.swing.GroupLayout.Alignment.LEADING,
                                                false)
                                                .addComponent(
                                                        okButton,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE)
                                                .addComponent(
                                                        driverLocationLabel,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE))
                                .addPreferredGap(
                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(
                                        layout.createParallelGroup(
                                                javax.swing.GroupLayout.Alignment.TRAILING)
                                                .addGroup(
                                                        layout.createSequentialGroup()
                                                                .addComponent(
                                                                        driverPathField,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                        246,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(
                                                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(
                                                                        browseButton,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                        29,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                                                .addGroup(
                                                        layout.createSequentialGroup()
                                                                .addComponent(
                                                                        progressBar,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                        173,
                                                                        Short.MAX_VALUE)
                                                                .addPreferredGap(
                                                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(
                                                                        cancelButton,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                        102,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(
                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)));
        // The first row aligns label, field (23 high) and browse on their baseline. In the second
        // row, the progress bar is pushed down 16 pixels so it lines up roughly with the centre of
        // the buttons beside it.
        layout.setVerticalGroup(layout
                .createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        layout.createParallelGroup(
                                                javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(
                                                        driverLocationLabel)
                                                .addComponent(
                                                        driverPathField,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                        23,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addComponent(browseButton))
                                .addGroup(
                                        layout.createParallelGroup(
                                                javax.swing.GroupLayout.Alignment.LEADING)
                                                .addGroup(
                                                        layout.createSequentialGroup()
                                                                .addPreferredGap(
                                                                        javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                                                .addGroup(
                                                                        layout.createParallelGroup(
                                                                                javax.swing.GroupLayout.Alignment.TRAILING)
                                                                                .addComponent(
                                                                                        cancelButton,
                                                                                        javax.swing.GroupLayout.Alignment.LEADING,
                                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                        Short.MAX_VALUE)
                                                                                .addComponent(
                                                                                        okButton,
                                                                                        javax.swing.GroupLayout.Alignment.LEADING,
                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                                        javax.swing.GroupLayout.PREFERRED_SIZE)))
                                                .addGroup(
                                                        layout.createSequentialGroup()
                                                                .addGap(16, 16,
                                                                        16)
                                                                .addComponent(
                                                                        progressBar,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE,
                                                                        javax.swing.GroupLayout.DEFAULT_SIZE,
                                                                        javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap()));
        // Sizes the dialog to the preferred sizes set up above.
        pack();
    }

    /**
     * applyBorderMarkEmpty returning false is the only case that starts work; any other result
     * leaves the dialog as it is for the user to correct.
     */
    private void onOkClicked(ActionEvent evt) {
        // start driver analysis thread
        if (!locator.getGuiUtil().applyBorderMarkEmpty(
                locator.getGuiUtil().getDefaultBorder(),
                new JTextField[] { driverPathField })) {
            // A new worker is created on every click because a SwingWorker can be executed only
            // once.
            DriverUploadWorker worker = new DriverUploadWorker();
            // The dialog itself receives failures, so errors and user cancels come back through
            // onError.
            worker.addErrorListener(this);
            worker.execute();
        }

    }

    private void onCancelClicked(ActionEvent evt) {
        dispose();
    }

    private void onBrowseClicked(ActionEvent evt) {
        // The chooser shows only what JarZipFileFilter accepts, allows a single selection and also
        // allows directories. A chosen directory is later rejected by the worker's isFile check.
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new JarZipFileFilter());
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setAcceptAllFileFilterUsed(false);
        // The chooser opens in the directory remembered in the shared context holder, if one was
        // stored.
        if (locator.getCtxHolder().getFile() != null) {
            fileChooser.setCurrentDirectory(locator.getCtxHolder()
                    .getFile());
        }
        int selectOperation = fileChooser.showOpenDialog(
                this.getParent());
        // The current directory is stored whether the user approved or cancelled, so the next
        // chooser reopens where this one was left.
        locator.getCtxHolder().setFile(
                fileChooser.getCurrentDirectory());
        if (selectOperation == JFileChooser.APPROVE_OPTION) {
            try {
                // The canonical path is used so the field holds an absolute, resolved location; if
                // resolving it fails, the error is shown and the field keeps its old text.
                driverPathField.setText(
                        fileChooser.getSelectedFile().getCanonicalPath());
            } catch (IOException ex) {
                locator.getGuiUtil().showThrowable(ex);
            }
        }
    }

    public void start() {
        // flush input text box
        driverPathField.setText("");
        // Restores the default border, which applyBorderMarkEmpty may have replaced when it marked
        // the field as empty.
        driverPathField.setBorder(locator.getGuiUtil().getDefaultBorder());
    }

    public void finish() {
        setVisible(true);
    }

    public boolean shouldRun(ModelBase model) {
        return true;
    }

    /**
     * A null Throwable means the user cancelled (the worker clears ex for ConnectionException), so
     * nothing is shown and the dialog simply reappears.
     */
    public void onError(Throwable t) {
        if (t != null) {
            locator.getGuiUtil().showThrowable(t);
        }
        finish();
    }

    /**
     * Lets callers prefill the path before the dialog is shown; start() clears it again if it runs
     * afterwards.
     */
    public void setDriverPath(String path) {
        this.driverPathField.setText(path);
    }

    /**
     * The worker returns no value: success is signalled by progress reaching 100, and failure by
     * the ex field together with a cancel.
     */
    class DriverUploadWorker extends SwingWorker<Void, Void>
            implements ErrorListenerRegistry {
        /**
         * Only one listener is held; addErrorListener replaces it. It must be set before the
         * worker finishes, because done() calls it without a null check whenever progress is not
         * 100.
         */
        private ErrorListener listener;
        /**
         * Holds null for a user cancel and the failure otherwise; done() passes it to the listener
         * as it stands.
         */
        private Exception ex;

        @Override
        protected Void doInBackground() throws Exception {
            DriverService manager = locator.getDriverManagerService();
            FileBinding binding = null;
            try {
                // Starting at 0 matters because done() treats only a progress of exactly 100 as
                // success.
                setProgress(0);
                // disable all buttons
                okButton.setEnabled(false);
                // OK and Cancel stay disabled while the file is inspected; done() re-enables them
                // on every outcome.
                cancelButton.setEnabled(false);
                progressBar.setIndeterminate(true);
                progressBar.setString("Inspecting...");
                progressBar.setStringPainted(true);

                // run inspection
                File file = new File(driverPathField.getText());
                // isFile is false both for a missing path and for a directory, and both produce
                // the "inexistent_file" message through the generic catch below.
                if (!file.isFile()) {
                    throw new Exception(locator.getGuiUtil().getMessage(
                            "inexistent_file"));
                }
                LOG.info("Attempting to upload file " + file);
                // The three catches below only record a message key and optional arguments; the
                // check after them turns these into one exception.
                String errorMessage = null;
                String[] messageArgs = null;
                try {
                    binding = manager.parseDriverFile(file);
                } catch (OutdatedFileException ex) {
                    // the driver is already registered
                    errorMessage = "duplicate_driver_1";
                    // The duplicate message takes a single argument, the formatted date carried by
                    // the exception.
                    messageArgs = new String[] {
                            locator.getGuiUtil().formatDate(ex.getDate()) };
                } catch (DriverLoadException ex) {
                    // MISSING_DRIVER_CLASSES and INVALID_JAR get their own messages; every other
                    // error type is logged and reported as a general inspection error.
                    switch (ex.getErrorType()) {
                    case MISSING_DRIVER_CLASSES:
                        errorMessage = "missing_driver_classes";
                        break;
                    case INVALID_JAR:
                        errorMessage = "not_a_driver_candidate";
                        break;
                    default:
                        LOG.error("Error during inspection", ex);
                        errorMessage = "error_during_inspection";
                        break;
                    }
                } catch (IOException ex) {
                    errorMessage = "error_during_inspection";
                    LOG.error("Error during inspection", ex);
                }

                // messageArgs is set only in the duplicate case, so only that message goes through
                // argument formatting.
                if (errorMessage != null) {
                    // retrieve the appropriate error message for the GUI
                    String guiMessage = (messageArgs != null)
                            ? locator.getGuiUtil().getMessageWithArgs(
                                    errorMessage, messageArgs)
                            : locator.getGuiUtil().getMessage(errorMessage);
                    // This exception is caught by the outer generic catch, stored in ex and shown
                    // by onError.
                    throw new Exception(guiMessage);
                }

                // Stays false unless the user answers Yes to the overwrite question.
                boolean overwrite = false;

                // This point is reached only when parseDriverFile threw none of the three caught
                // exceptions.
                DriverConfig model = binding.getModel();
                // When the model is not loaded, the user must supply a mapping. EditDriverDialog
                // receives the driver's names in a MappingModel and is run through start,
                // shouldRun and finish; a null result means no mapping was entered.
                if (!model.isLoaded()) {
                    MappingModel mappingModel = new MappingModel();
                    mappingModel.setNames(model.getNames());
                    EditDriverDialog driverDialog = new EditDriverDialog(null,
                            true, locator);
                    driverDialog.start();
                    driverDialog.shouldRun(mappingModel);
                    driverDialog.finish();
                    if (driverDialog.getResult() == null) {
                        LOG.debug("User has canceled the save process");
                        // signal that the process was cancelled by the user
                        this.cancel(true);
                        throw new ConnectionException();
                    } else {
                        LOG.debug("Not null mapping");
                        // The single mapping the user entered replaces the model's driver
                        // mappings.
                        List entries = new ArrayList<>();
                        entries.add(driverDialog.getResult());
                        model.setDriverMappings(entries);
                        LOG.debug("All details successfully entered: "
                                + model.getDriverMappings());
                    }

                } else if (model.isModified()) {
                    // signal a modify
                    int result = JOptionPane.showConfirmDialog(null, locator
                            .getGuiUtil().getMessage("confirm.overwrite"));
                    // Cancel rolls back through discardDriverFile and stops before saveModel.
                    if (result == JOptionPane.CANCEL_OPTION) {
                        LOG.info("The upload"
                                + " process was cancelled by the user, rolling back");
                        // perform rollback
                        manager.discardDriverFile(binding);
                        // Thrown after the rollback so the catch below treats this as a user
                        // cancel, without an error message.
                        throw new ConnectionException();
                    } else {
                        // Yes replaces the registered mapping (saveModel's overwrite flag); No,
                        // or a closed confirmation dialog, keeps both.
                        overwrite = result == JOptionPane.YES_OPTION;
                    }
                }
                LOG.debug("Saving driver");
                // Saves the parsed binding, replacing the registered mapping only when overwrite
                // is true.
                manager.saveModel(binding, overwrite);
                LOG.debug("Dispose");
                // The success message is built from the model's driver mappings, which the edit
                // step above may have just set.
                JOptionPane.showMessageDialog(null, locator.getGuiUtil()
                        .getSuccessMessage(model.getDriverMappings()));

                LOG.debug("Returning");
                // This is reached only on the success path; done() reads this 100 to decide to
                // dispose instead of reporting an error.
                setProgress(100);
            } catch (ConnectionException ex) {
                // ex is assigned before cancel(true) because cancelling completes the worker and
                // schedules done(), which reads ex.
                this.ex = null;
                this.cancel(true);
            } catch (Exception ex) {
                this.ex = ex;
                // A failure also ends in cancel, so done() runs with progress below 100 and the
                // stored exception.
                this.cancel(true);
            }
            return null;
        }

        @Override
        protected void done() {
            // restore all default values
            okButton.setEnabled(true);
            cancelButton.setEnabled(true);
            progressBar.setIndeterminate(false);
            progressBar.setValue(0);
            progressBar.setString(null);
            // A progress of 100 closes the dialog. Any other value, including a user cancel with
            // ex null, goes to the listener, which shows the dialog again for another try.
            if (this.getProgress() == 100) {
                dispose();
            } else {
                LOG.debug("Notifying exception listener: ", ex);
                listener.onError(ex);
            }
        }

        /**
         * Replaces any previously set listener rather than adding a second one.
         */
        public void addErrorListener(ErrorListener el) {
            this.listener = el;
        }

    }
}
