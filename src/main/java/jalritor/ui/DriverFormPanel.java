/*
 * Collects one database connection's settings: a driver chosen from a combo box, a user name, a
 * password and a connection URL. The panel listens to its own combo box, so choosing a driver
 * fills the URL field from that driver's URL pattern and shows the raw pattern in a label.
 * buildLayout runs from the constructor and must come before any call to refreshUrlPattern,
 * because it creates the pattern label. Other code reads the entered values through the getters
 * and flags missing input with markEmptyFields.
 */
package jalritor.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import jalritor.context.ServiceManager;
import jalritor.data.model.DriverMapping;
import jalritor.data.model.DriverMappingNode;
import jalritor.task.ProgressListener;
import jalritor.ui.util.ComponentFactory;
import jalritor.ui.util.UiHelper;

class DriverFormPanel extends JPanel implements ItemListener {
  /**
   * Holds DriverMappingNode items; refreshUrlPattern and getSelectedMapping cast the selected item
   * to that type.
   */
  protected JComboBox driverCombo;
  private JTextField userNameField;
  private JPasswordField passwordField;
  private JTextField urlField;
  private JLabel urlPatternLabel;

  DriverFormPanel(ServiceManager context, ProgressListener keyCodeListener) {
    driverCombo = new JComboBox();
    passwordField = new JPasswordField();
    // The user name and URL fields forward key presses to the listener, but the password field
    // does not.
    userNameField = new DriverTextField(keyCodeListener);
    urlField = new DriverTextField(keyCodeListener);
    // The combo is still empty here; buildLayout registers this panel as its item listener.
    buildLayout(context);
  }

  void refreshUrlPattern() {
    String pattern = "N/A";

    // With an empty combo or no selection the label shows "N/A".
    if (driverCombo.getSelectedItem() != null) {
      pattern = ((DriverMappingNode)driverCombo.getSelectedItem()).getMapping().getUrlPattern();
    }
    urlPatternLabel.setText(pattern);
  }

  /**
   * The added listener runs beside the panel's own, so both see every selection change of the
   * combo.
   */
  void addDriverSelectionListener(ItemListener l) {
    driverCombo.addItemListener(l);
  }

  /**
   * Checks that the user name and connection URL fields are filled, and marks the empty ones.
   *
   * @return true if a required field is empty.
   */
  boolean markEmptyFields(UiHelper guiu) {
    // The password field is not checked, so an empty password is accepted.
    boolean anyEmpty;
    /* Check for bad fields -- they must be filled */
    anyEmpty = guiu.applyBorderMarkEmpty(guiu.getDefaultBorder(), userNameField, urlField);
    return anyEmpty;
  }

  /**
   * Selection in the ComboBox changes.
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
    // A selection change fires DESELECTED for the old item and SELECTED for the new one; only
    // SELECTED rewrites the URL field, while the label is refreshed for both.
    if (e.getStateChange() == ItemEvent.SELECTED && e.getItem() != null) {
      DriverMapping selectedItem = ((DriverMappingNode)e.getItem()).getMapping();
      selectDriver(selectedItem);
    }
    refreshUrlPattern();
  }
  void selectDriver(DriverMapping mapping){
    showConnectionUrl(mapping);
  }

  /**
   * Sets the connection text from the URL pattern.
   */
  void showConnectionUrl(DriverMapping selectedItem) {
    String pattern = selectedItem.getUrlPattern();
    String cu;
    /* Handle port if mentioned */
    if (selectedItem.getDefaultPort() == null || 
            "0".equals(selectedItem.getDefaultPort())){
      // Only the placeholder with its leading colon is removed; a "${port}" without a colon before
      // it stays in the text.
      cu = pattern.replace(":${port}", ""); 
    } else{
      cu = pattern.replace("${port}", selectedItem.getDefaultPort());
    }
    // Replaces whatever the user had typed in the URL field.
    urlField.setText(cu);
  }

  /**
   * Resets the borders of the input fields.
   */
  void applyBorders(UiHelper guiu) {
    // The password field is reset here too, although markEmptyFields never checks it.
    guiu.applyBorderToAll(null, userNameField, passwordField, urlField);
  }

  void setDriverEnabled(boolean b) {
    driverCombo.setEnabled(b);
  }

  /**
   * Fills the driver combo box with the given mappings.
   */
  void setDrivers(List<DriverMapping> mappings) {
    // Clearing fires item events to this panel; when the first mapping is added to the empty
    // DefaultComboBoxModel it becomes selected, so the URL field and pattern label follow the
    // first driver. An empty list leaves the combo empty.
    driverCombo.removeAllItems();
    for (DriverMapping mapping : mappings) {
      driverCombo.addItem(new DriverMappingNode(mapping));
    }
  }

  /**
   * Creates a SpringLayout with all elements;
   *
   */
  void buildLayout(ServiceManager context) {
    UiHelper guiu = context.getGuiUtil();
    // The dialog rebuilds the panel each time it is shown, so the previous build is removed first.
    removeAll();
    driverCombo.removeItemListener(this);
    ComponentFactory cf = guiu.getFactory();
    // set the LayoutManager

    SpringLayout layout = new SpringLayout();
    setLayout(layout);

    // Create the Drivers setting on the form
    JLabel clabel = cf.createLabel(guiu.getMessage("label_driver_type"));
    clabel.setLabelFor(driverCombo);
    // Every row follows one rule: labels sit 5 pixels from the left edge, inputs span from 60
    // pixels left of the centre to 5 pixels from the right edge, each label is 21 pixels below the
    // previous label and each input 15 pixels below the previous input.
    layout.putConstraint(SpringLayout.NORTH, clabel, 20, SpringLayout.NORTH,
        this);
    layout.putConstraint(SpringLayout.NORTH, driverCombo, 20,
        SpringLayout.NORTH, this);
    layout.putConstraint(SpringLayout.WEST, clabel, 5, SpringLayout.WEST, this);
    layout.putConstraint(SpringLayout.WEST, driverCombo, -60,
        SpringLayout.HORIZONTAL_CENTER, this);
    layout.putConstraint(SpringLayout.EAST, driverCombo, -5,
        SpringLayout.EAST, this);
    add(clabel);
    add(driverCombo);

    // Create the URL pattern preview
    JLabel urlPatternDefinitionLabel = cf.createLabel(guiu
        .getMessage("label.comparison.urlpattern"));
    // The label is recreated on every build, and refreshUrlPattern writes to the one currently on
    // screen.
    urlPatternLabel = cf.createLabel("N/A");
    layout.putConstraint(SpringLayout.WEST, urlPatternDefinitionLabel, 5,
        SpringLayout.WEST, this);
    layout.putConstraint(SpringLayout.NORTH, urlPatternDefinitionLabel, 21,
        SpringLayout.SOUTH, clabel);
    layout.putConstraint(SpringLayout.WEST, urlPatternLabel, -60,
        SpringLayout.HORIZONTAL_CENTER, this);
    layout.putConstraint(SpringLayout.EAST, urlPatternLabel, -5,
        SpringLayout.EAST, this);
    layout.putConstraint(SpringLayout.NORTH, urlPatternLabel, 15,
        SpringLayout.SOUTH, driverCombo);
    add(urlPatternDefinitionLabel);
    add(urlPatternLabel);

    // Add user name config
    JLabel ulabel = cf.createLabel(guiu.getMessage("label_user_name"));
    // The input fields are reused across builds, so their text survives a rebuild; only the labels
    // are new.
    userNameField.setFont(cf.plainFont());
    ulabel.setLabelFor(userNameField);
    layout.putConstraint(SpringLayout.WEST, ulabel, 5, SpringLayout.WEST, this);
    layout.putConstraint(SpringLayout.NORTH, ulabel, 21, SpringLayout.SOUTH,
        urlPatternDefinitionLabel);
    layout.putConstraint(SpringLayout.WEST, userNameField, -60,
        SpringLayout.HORIZONTAL_CENTER, this);
    layout.putConstraint(SpringLayout.NORTH, userNameField, 15,
        SpringLayout.SOUTH, urlPatternLabel);
    layout.putConstraint(SpringLayout.EAST, userNameField, -5,
        SpringLayout.EAST, this);
    add(ulabel);
    add(userNameField);

    // Add password config
    JLabel plabel = cf.createLabel(guiu.getMessage("label_password"));
    passwordField.setFont(cf.plainFont());
    plabel.setLabelFor(passwordField);
    layout.putConstraint(SpringLayout.WEST, plabel, 5, SpringLayout.WEST, this);
    layout.putConstraint(SpringLayout.NORTH, plabel, 21, SpringLayout.SOUTH,
        ulabel);
    layout.putConstraint(SpringLayout.WEST, passwordField, -60,
        SpringLayout.HORIZONTAL_CENTER, this);
    layout.putConstraint(SpringLayout.NORTH, passwordField, 15,
        SpringLayout.SOUTH, userNameField);
    layout.putConstraint(SpringLayout.EAST, passwordField, -5,
        SpringLayout.EAST, this);
    add(plabel);
    add(passwordField);

    // Connection URL
    JLabel curlLabel = cf.createLabel(guiu
        .getMessage("label.comparison.connectionurl"));
    urlField.setFont(cf.plainFont());
    curlLabel.setLabelFor(urlField);
    layout.putConstraint(SpringLayout.WEST, curlLabel, 5, SpringLayout.WEST,
        this);
    layout.putConstraint(SpringLayout.NORTH, curlLabel, 21, SpringLayout.SOUTH,
        plabel);
    layout.putConstraint(SpringLayout.WEST, urlField, -60,
        SpringLayout.HORIZONTAL_CENTER, this);
    layout.putConstraint(SpringLayout.NORTH, urlField, 15, SpringLayout.SOUTH,
        passwordField);
    layout.putConstraint(SpringLayout.EAST, urlField, -5, SpringLayout.EAST,
        this);
    add(curlLabel);
    add(urlField);

    // Add the listener for the drivers
    driverCombo.addItemListener(this);
  }

  /**
   * Selects the same driver index as the given panel, if both have drivers.
   */
  void syncSelectionFrom(DriverFormPanel sister) {
    // Nothing changes unless both combos hold items. The sister's index is applied as is, so both
    // combos are expected to list the same drivers in the same order; an index of -1 clears this
    // selection.
    if (sister.driverCombo.getModel().getSize() > 0) {
      if (this.driverCombo.getModel().getSize() > 0) {
        this.driverCombo.setSelectedIndex(sister.driverCombo.getSelectedIndex());
      }
    }
  }

  DriverMapping getSelectedMapping() {
    // Needs a selected driver; with none, getSelectedItem returns null and this call fails.
    return ((DriverMappingNode)driverCombo.getSelectedItem()).getMapping();
  }

  String getUserName() {
    return this.userNameField.getText();
  }

  String getPassword() {
    // getPassword gives a char array, turned into a String here.
    return new String(passwordField.getPassword());
  }

  String getServerName() {
    return null;
  }

  String getDatabaseName() {
    return null;
  }

  String getConnectionUrl() {
    return urlField.getText();
  }
}
