/*
 * Edits a driver signature in a five-field form. The ComparisonRunner calls run in turn: start
 * clears the form and the edit target, shouldRun either leaves the form empty for a new signature
 * or loads the chosen one, and finish shows the dialog. Ok, or Enter in a field, runs
 * saveSignature. It validates the fields, builds a new DriverSignature from them, and either
 * replaces originalSignature or adds the new one. The dialog closes only when storing succeeds.
 */
package jalritor.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jalritor.context.ServiceManager;
import jalritor.data.model.DriverSignature;
import jalritor.exception.DriverException;
import jalritor.task.ComparisonRunner;
import jalritor.task.ProgressListener;
import jalritor.task.SignatureModel;
import jalritor.ui.components.EscapeCloseDialog;
import jalritor.ui.util.UiHelper;

import org.apache.log4j.Logger;

/**
 * Dialog for adding and editing a driver signature. A non-null originalSignature, set by
 * shouldRun, means edit mode. A new signature is followed by a scan of the stored driver jars.
 */
public class SignatureDialog extends EscapeCloseDialog implements
        ComparisonRunner<SignatureModel>, ProgressListener {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(SignatureDialog.class);
    /**
     * Holds the signature as it was loaded; it is passed to updateSignature together with the
     * replacement. It is null while adding.
     */
    private DriverSignature originalSignature;
    private JTextField signatureNameField;
    private JTextField dbmsField;
    private JTextField urlPatternField;
    private JTextField defaultPortField;
    private JTextField driverClassesField;
    private JButton okButton;

    public SignatureDialog(Frame parent, boolean modal, ServiceManager locator) {
        super(parent, modal, locator);
    }

    @Override
    protected void buildUI() {
        UiHelper helper = locator.getGuiUtil();
        setTitle(helper.getMessage("signature_title"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        signatureNameField = new DriverTextField(this);
        dbmsField = new DriverTextField(this);
        urlPatternField = new DriverTextField(this);
        defaultPortField = new DriverTextField(this);
        driverClassesField = new DriverTextField(this);
        // Zero rows means as many rows as needed, in two columns, so each label sits to the left
        // of its field.
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        String[] labels = {"Signature Name:", "DBMS:", "Url pattern:", "Default port:",
            "Driver Classes (comma separated):"};
        // allFields returns the fields in the same order as labels, so labels[i] names fields[i].
        // It is read only after all five fields exist, since before that it would hold nulls.
        JTextField[] fields = allFields();
        for (int i = 0; i < labels.length; i++) {
            form.add(helper.getFactory().createLabel(labels[i]));
            form.add(fields[i]);
        }

        okButton = helper.getFactory().createButton("Ok");
        okButton.setIcon(new ImageIcon(getClass().getResource("/images/yes.gif")));
        okButton.setMnemonic('O');
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                saveSignature();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(okButton);
        buttons.add(createCloseButton());

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(560, 260);
    }

    /**
     * Clears the form and its error borders, and puts the dialog back in add mode.
     */
    @Override
    public void start() {
        originalSignature = null;
        for (JTextField field : allFields()) {
            // Resetting every border removes the error marks that an earlier failed save left
            // behind.
            field.setText(null);
            field.setBorder(locator.getGuiUtil().getDefaultBorder());
        }
    }

    /**
     * A null model is Add, with an empty form; an enabled model without a signature is Edit with
     * nothing selected; a model with a signature fills the form for editing.
     */
    @Override
    public boolean shouldRun(SignatureModel model) {
        if (model == null) {
            return true;
        }
        if (model.isEnabled() && model.getSignature() == null) {
            JOptionPane.showMessageDialog(null, locator.getGuiUtil().getMessage("no_item_selected"));
            return false;
        }
        // From here on the dialog is in edit mode, and saveSignature updates instead of adding.
        originalSignature = model.getSignature();
        signatureNameField.setText(originalSignature.getSignatureName());
        dbmsField.setText(originalSignature.getDbms());
        urlPatternField.setText(originalSignature.getUrlPattern());
        defaultPortField.setText(originalSignature.getDefaultPort());
        // The classes are joined with a comma and space, so a.Driver and b.Driver become
        // "a.Driver, b.Driver". saveSignature splits them back on commas and trims each one.
        if (originalSignature.getDriverClasses() != null) {
            driverClassesField.setText(String.join(", ", originalSignature.getDriverClasses()));
        }
        return true;
    }

    @Override
    public void finish() {
        setVisible(true);
    }

    /**
     * Enter in a field presses Ok.
     */
    @Override
    public void onKeyCode(int keyCode) {
        if (keyCode == KeyEvent.VK_ENTER) {
            okButton.doClick();
        }
    }

    private JTextField[] allFields() {
        return new JTextField[] {signatureNameField, dbmsField, urlPatternField, defaultPortField,
            driverClassesField};
    }

    private boolean validateInput() {
        UiHelper helper = locator.getGuiUtil();
        // When the helper returns true, the input is refused and the port and pattern checks are
        // skipped.
        if (helper.applyBorderMarkEmpty(helper.getDefaultBorder(), allFields())) {
            return false;
        }
        try {
            // The port is only checked to be an integer and is then stored as the typed text.
            // "9001" passes, "90a1" gets the error border, and "09001" passes and stays "09001".
            Integer.parseInt(defaultPortField.getText());
        } catch (NumberFormatException e) {
            defaultPortField.setBorder(helper.getErrorBorder());
            return false;
        }
        // A refused pattern shows a message instead of an error border. Per the store tests, a
        // pattern must start with jdbc: and hold ${server}, ${port} and ${schema}.
        if (!helper.isJdbcTemplate(urlPatternField.getText())) {
            JOptionPane.showMessageDialog(null, helper.getMessage("url_pattern_invalid"));
            return false;
        }
        return true;
    }

    private void saveSignature() {
        if (!validateInput()) {
            return;
        }
        // A new object is built from the form even in edit mode. originalSignature is not
        // modified; it is only handed to updateSignature beside the new object.
        DriverSignature signature = new DriverSignature();
        signature.setSignatureName(signatureNameField.getText());
        signature.setDbms(dbmsField.getText());
        signature.setUrlPattern(urlPatternField.getText());
        signature.setDefaultPort(defaultPortField.getText());
        // Splitting "a.Driver, ,b.Driver" on commas gives three pieces. The blank one is skipped
        // and the others are trimmed, so two classes are added.
        for (String driverClass : driverClassesField.getText().split(",")) {
            if (!driverClass.trim().isEmpty()) {
                signature.addDriverClass(driverClass.trim());
            }
        }
        try {
            if (originalSignature != null) {
                locator.getDriverSignatureService().updateSignature(originalSignature, signature);
            } else {
                locator.getDriverSignatureService().addSignature(signature);
                logger.debug("Scanning the stored drivers for the new signature " + signature);
                // Only an added signature triggers the scan of stored jars, with this dialog
                // passed as the listener. An edited signature is stored without a rescan.
                new ScanExistingAction(this, locator, signature).scanExistingClasses();
            }
        } catch (DriverException e) {
            // A DriverException is reported as a duplicate; the store tests show one when a second
            // signature named HSQLDB is added. The method returns without dispose, so the form
            // stays open for correction.
            JOptionPane.showMessageDialog(null, locator.getGuiUtil().getMessage("duplicate_signature"));
            return;
        } catch (IOException e) {
            locator.getGuiUtil().showThrowable(e);
            return;
        }
        // Reached only when storing, and for an add also the scan, finished without an exception.
        dispose();
    }
}
