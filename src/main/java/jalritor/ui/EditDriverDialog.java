/*
 * Shows a form for one driver mapping: driver name, version, default driver class, display name,
 * URL pattern and default port. The task runner calls start() first to clear the fields and mode
 * state, then shouldRun() to fill them, then finish() to show the window. OK runs validateInput()
 * and then one of two paths. In edit mode it writes the form back into the supplied mapping and
 * hands a pre-edit clone plus the edited object to the driver manager service. In create mode it
 * builds a mapping that the caller reads with getResult(). Enter pressed in a field clicks OK
 * through onKeyCode.
 */
package jalritor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import jalritor.task.ComparisonRunner;
import jalritor.task.MappingModel;
import jalritor.task.ProgressListener;
import jalritor.context.ServiceManager;
import jalritor.data.model.DriverMapping;
import jalritor.ui.components.EscapeCloseDialog;

import org.apache.log4j.Logger;

/**
 * Dialog for both creating and editing a driver mapping. A non-null originalMapping, set by
 * shouldRun, means edit mode. Otherwise saving builds a new mapping that the caller reads through
 * getResult().
 */
public class EditDriverDialog extends EscapeCloseDialog implements
        ComparisonRunner<MappingModel>, ProgressListener {

    /**
     * Used only by shouldRun, which logs the mapping being edited and its driver class list at
     * debug level.
     */
    private static final Logger logger = Logger
            .getLogger(EditDriverDialog.class);
    /**
     * Assigned only in the create branch of saveMapping, after validation passes. start() does not
     * reset it, so it keeps its value across reuses of the same dialog.
     */
    private DriverMapping newMapping;
    /**
     * The mapping being edited, taken from the model by shouldRun. saveMapping changes this object
     * in place. start() sets it back to null, which is what switches the dialog into create mode.
     */
    private DriverMapping originalMapping;
    /**
     * Class names from the model in create mode. The same list becomes the new mapping's driver
     * classes. It stays null in edit mode because start() clears it and only the create branch of
     * shouldRun sets it.
     */
    private List<String> driverClasses;

    /**
     * Creates the edit driver dialog
     * @param parent parent frame
     * @param modal is modal
     * @param beanLocator locator
     */
    public EditDriverDialog(java.awt.Frame parent, boolean modal,
            ServiceManager beanLocator) {
        super(parent, modal, beanLocator);
        // okButton is assigned in initComponents, so the superclass constructor must already have
        // built the components when this runs; otherwise this line would throw.
        okButton.setMnemonic('O');
        this.closeButton.setMnemonic('L');
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void buildUI() {
        // Components must exist before the title is set. The title text comes from the message
        // lookup, not from a literal.
        initComponents();
        this.setTitle(locator.getGuiUtil().getMessage("edit_drv_title"));
    }

    /**
     * Creates every label, field, combo box and button, wires each one to its handler, places them
     * in a two-column GroupLayout and packs the window.
     */
    private void initComponents() {

        driverNameLabel = new JLabel();
        versionLabel = new JLabel();
        defaultDriverLabel = new JLabel();
        displayNameLabel = new JLabel();
        urlPatternLabel = new JLabel();
        defaultPortLabel = new JLabel();
        // Each text field receives this dialog, which is how Enter typed in a field reaches
        // onKeyCode.
        driverNameField = new DriverTextField(this);
        versionField = new DriverTextField(this);
        urlPatternField = new DriverTextField(this);
        displayNameField = new DriverTextField(this);
        defaultPortField = new DriverTextField(this);
        defaultDriverCombo = new JComboBox();
        okButton = new JButton();
        closeButton = new JButton();
        // Closing the window disposes it, just like the Close button, and nothing is saved.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        driverNameLabel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        driverNameLabel.setText("Driver Name:");
        versionLabel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        versionLabel.setText("Version:");
        defaultDriverLabel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        defaultDriverLabel.setText("Default Driver Class:");
        displayNameLabel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        displayNameLabel.setText("Display Name:");
        urlPatternLabel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        urlPatternLabel.setText("Url pattern:");
        defaultPortLabel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        defaultPortLabel.setText("Default port:");
        // Borders start empty here. start() installs the default border each time, and
        // validateInput swaps in the error border on failure.
        driverNameField.setBorder(null);
        driverNameField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onDriverNameAction(evt);
            }
        });
        versionField.setBorder(null);
        versionField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onVersionAction(evt);
            }
        });
        urlPatternField.setBorder(null);
        urlPatternField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onUrlPatternAction(evt);
            }
        });
        displayNameField.setBorder(null);
        displayNameField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onDisplayNameAction(evt);
            }
        });
        defaultPortField.setBorder(null);
        defaultPortField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onDefaultPortAction(evt);
            }
        });
        defaultDriverCombo.setBorder(null);
        okButton.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        // The icon is loaded from the classpath, so this image resource must be present at that
        // path.
        okButton.setIcon(new ImageIcon(getClass().getResource("/images/yes.gif")));
        okButton.setText("Ok");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onOkClicked(evt);
            }
        });
        closeButton.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        closeButton.setIcon(new ImageIcon(getClass().getResource("/images/no.gif")));
        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCloseClicked(evt);
            }
        });
        // Horizontally, the labels form a right-aligned column with OK at its foot. The fields
        // form a second column that starts at 284 pixels and can grow up to Short.MAX_VALUE, with
        // Close at its foot.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(defaultPortLabel)
                                        .addComponent(driverNameLabel)
                                        .addComponent(defaultDriverLabel)
                                        .addComponent(versionLabel)
                                        .addComponent(displayNameLabel)
                                        .addComponent(urlPatternLabel)
                                        .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(displayNameField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE)
                                        .addComponent(defaultPortField, GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE)
                                        .addComponent(urlPatternField, GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE)
                                        .addComponent(driverNameField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE)
                                        .addComponent(defaultDriverCombo, GroupLayout.Alignment.LEADING, 0, 284, Short.MAX_VALUE)
                                        .addComponent(versionField, GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE)
                                        .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, 99, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );
        // Vertically, each label sits on a shared baseline with its field. A gap with a preferred
        // size of 43 that can stretch pushes the 32-pixel-high OK and Close row to the bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(driverNameLabel)
                                        .addComponent(driverNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(versionLabel)
                                        .addComponent(versionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(defaultDriverLabel)
                                        .addComponent(defaultDriverCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(displayNameLabel)
                                        .addComponent(displayNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(urlPatternLabel)
                                        .addComponent(urlPatternField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(defaultPortLabel)
                                        .addComponent(defaultPortField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 43, Short.MAX_VALUE)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );
        // Sizes the dialog to the preferred sizes of the layout above.
        pack();
    }

    private void onDriverNameAction(ActionEvent evt) {
    }

    private void onVersionAction(ActionEvent evt) {
    }

    private void onUrlPatternAction(ActionEvent evt) {
    }

    private void onDisplayNameAction(ActionEvent evt) {
    }

    private void onDefaultPortAction(ActionEvent evt) {
    }

    /**
     * Leaves newMapping and originalMapping as they are, so nothing reaches the service or
     * getResult().
     */
    private void onCloseClicked(java.awt.event.ActionEvent evt) {
        dispose();
    }

    /**
     * saveMapping disposes only when validation passes. On failure the dialog stays open with the
     * bad fields marked.
     */
    private void onOkClicked(java.awt.event.ActionEvent evt) {
        saveMapping();
    }

    @Override
    public void start() {
        // start() clears the mode state, empties the combo box and blanks the fields so one dialog
        // instance can be reused. It must run before shouldRun, which only appends combo items;
        // without removeAllItems each reuse would repeat the driver classes.
        this.originalMapping = null;
        this.driverClasses = null;
        defaultDriverCombo.removeAllItems();
        this.driverNameField.setText(null);
        this.defaultPortField.setText(null);
        this.versionField.setText(null);
        this.displayNameField.setText(null);
        this.urlPatternField.setText(null);
        // Resetting every border removes error borders left from a failed validation in an earlier
        // run.
        defaultDriverCombo.setBorder(locator.getGuiUtil().getDefaultBorder());
        this.driverNameField.setBorder(locator.getGuiUtil().getDefaultBorder());
        this.defaultPortField.setBorder(locator.getGuiUtil().getDefaultBorder());
        this.versionField.setBorder(locator.getGuiUtil().getDefaultBorder());
        this.displayNameField.setBorder(locator.getGuiUtil().getDefaultBorder());
        this.urlPatternField.setBorder(locator.getGuiUtil().getDefaultBorder());
    }

    @Override
    public void finish() {
        // When the dialog was built as modal, this call blocks until dispose() runs from OK, Close
        // or the window close.
        this.setVisible(true);
    }

    @Override
    public boolean shouldRun(MappingModel data) {
        // There are three cases. A valid model without a mapping means nothing was selected, so
        // the user is told and false is returned. A valid model with a mapping means edit mode. An
        // invalid model means create mode, filled from getNames().
        if (data.isValid() && data.getMapping() == null) {
            JOptionPane.showMessageDialog(null, locator.getGuiUtil().getMessage("no_item_selected"));
            return false;
        }
        if (data.isValid()) {
            logger.debug(data.getMapping());
            logger.debug(data.getMapping().getDriverClasses());
            // Setting originalMapping is what makes saveMapping take the edit branch.
            this.originalMapping = data.getMapping();
            this.driverNameField.setText(originalMapping.getDriverName());
            this.displayNameField.setText(originalMapping.getDisplayName());
            this.urlPatternField.setText(originalMapping.getUrlPattern());
            this.versionField.setText(originalMapping.getDriverVersion());
            this.defaultPortField.setText(originalMapping.getDefaultPort());
            for (String driverClass : originalMapping.getDriverClasses()) {
                defaultDriverCombo.addItem(driverClass);
            }
            // The first item added to an empty combo box becomes selected. If the default driver
            // is not one of the added classes, a non-editable JComboBox ignores this call and the
            // first class stays selected.
            defaultDriverCombo.setSelectedItem(originalMapping.getDefaultDriver());
        } else {
            // Keeps the model's list itself so the create branch can store it on the new mapping.
            // The combo box receives its own copy of each entry.
            this.driverClasses = data.getNames();
            for (String name : data.getNames()) {
                defaultDriverCombo.addItem(name);
            }
        }
        return true;
    }

    private void saveMapping() {
        /**
         * if originalMapping is not null - edit an existing mapping else - create
         * new mapping
         */
        if (!validateInput()) {
            // Returns without disposing, so the user can correct the fields that validateInput
            // marked.
            return;
        }
        if (originalMapping != null) {
            DriverMapping clonedMapping = null;
            try {
                // The clone is taken before any setter runs, so it holds the pre-edit values that
                // replaceMapping receives as its first argument.
                clonedMapping = (DriverMapping) originalMapping.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // The driver name is not written back, so in edit mode the mapping keeps its name
            // whatever the field holds. The cast holds because the combo box is filled only with
            // String class names.
            originalMapping.setDefaultDriver((String) defaultDriverCombo
                    .getSelectedItem());
            originalMapping.setDefaultPort(defaultPortField.getText());
            originalMapping.setDisplayName(displayNameField.getText());
            originalMapping.setDriverVersion(versionField.getText());
            originalMapping.setUrlPattern(urlPatternField.getText());
            try {
                // The service receives the old state and the edited object. If it throws
                // IOException, the error is shown, yet the in-memory mapping is already changed
                // and the dialog still closes below.
                locator.getDriverManagerService().replaceMapping(clonedMapping, originalMapping);
            } catch (IOException e) {
                locator.getGuiUtil().showThrowable(e);
            }
        } else {
            // Create mode only builds the object. Nothing is persisted here; the caller reads it
            // through getResult() after the dialog closes.
            newMapping = new DriverMapping();
            newMapping.setDriverName(driverNameField.getText());
            newMapping.setDefaultDriver((String) defaultDriverCombo
                    .getSelectedItem());
            newMapping.setDefaultPort(defaultPortField.getText());
            newMapping.setDisplayName(displayNameField.getText());
            newMapping.setDriverVersion(versionField.getText());
            newMapping.setUrlPattern(urlPatternField.getText());
            newMapping.setDriverClasses(driverClasses);
        }
        // Reached on every path that passed validation, in both modes.
        dispose();
    }

    /**
     * Returns the mapping built by the most recent create-mode save on this instance. It is null
     * until such a save happens.
     */
    public DriverMapping getResult() {
        return newMapping;
    }

    private boolean validateInput() {
        // Every check below runs and sets its own border even after an earlier check fails, so all
        // problems are marked at once. The URL pattern check runs last, and only when everything
        // else passed.
        boolean isOk = true;
        // A true result from applyBorderMarkEmpty fails validation. It receives the default border
        // and all five text fields.
        isOk &= !locator.getGuiUtil().applyBorderMarkEmpty(locator.getGuiUtil().getDefaultBorder(),
                this.driverNameField,
                this.versionField,
                this.defaultPortField,
                this.displayNameField,
                this.urlPatternField
        );
        try {
            // Only the format is checked. "8080" passes; "80a", an empty field or " 8080" with a
            // leading space fail, because parseInt does not trim. A negative value such as "-1"
            // also passes.
            Integer.parseInt(defaultPortField.getText());
            defaultPortField.setBorder(locator.getGuiUtil().getDefaultBorder());
        } catch (Exception e) {
            defaultPortField.setBorder(locator.getGuiUtil().getErrorBorder());
            isOk &= false;
        }
        // An empty combo box means the model supplied no driver classes, so no default can be
        // chosen.
        if (defaultDriverCombo.getItemCount() == 0) {
            defaultDriverCombo.setBorder(locator.getGuiUtil().getErrorBorder());
            isOk &= false;
        } else {
            defaultDriverCombo.setBorder(locator.getGuiUtil().getDefaultBorder());
        }
        if (isOk) {
            // Because this check runs only when all other checks passed, the message box appears
            // at most once per click and never alongside marked fields.
            if (!locator.getGuiUtil().isJdbcTemplate(urlPatternField.getText())) {
                JOptionPane.showMessageDialog(null, locator.getGuiUtil().getMessage("url_pattern_invalid"));
                isOk = false;
            } else {
                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * These component fields are assigned in initComponents, not where they are declared.
     */
    private JLabel defaultPortLabel;
    private JLabel driverNameLabel;
    private JLabel displayNameLabel;
    private JLabel urlPatternLabel;
    private JLabel defaultDriverLabel;
    private JLabel versionLabel;
    private JTextField driverNameField;
    private JTextField displayNameField;
    private JTextField versionField;
    private JTextField urlPatternField;
    private JComboBox defaultDriverCombo;
    private JTextField defaultPortField;
    private JButton okButton;
    private JButton closeButton;

    /**
     * Enter in a field presses OK, which runs the full validation and save just like a user click.
     * Any other key is ignored.
     */
    @Override
    public void onKeyCode(int keyCode) {
        if (keyCode == KeyEvent.VK_ENTER) {
            // doClick fires the OK button's listener at once, so Enter goes through the same
            // validate-and-save path as a mouse click.
            this.okButton.doClick();
        }
    }

}
