package jalritor.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import jalritor.exception.SchemaNotFoundException;
import jalritor.core.analysis.DatabaseAnalyzer;
import jalritor.context.ServiceManager;
import jalritor.data.model.ConnectionTemplate;
import jalritor.task.ComparisonRunner;
import jalritor.task.ModelBase;
import jalritor.task.ProgressListener;
import jalritor.ui.components.EscapeCloseDialog;
import jalritor.ui.components.ErrorListener;
import jalritor.ui.util.UiHelper;

import org.apache.log4j.Logger;

/**
 * Dialog that collects source and destination connection details and starts a comparison with a
 * progress dialog.
 */
public class ComparisonDialog extends EscapeCloseDialog
		implements ComparisonRunner<ModelBase>, ItemListener, ErrorListener,
		ProgressListener {

	private static final long serialVersionUID = 4842620816683923337L;
	private static String CANCEL_COMMAND = "cancel";
	private static String COMPARE_COMMAND = "compare";
	private static final Logger LOG = Logger.getLogger(ComparisonDialog.class);

	private JButton compareButton;
	private JButton cancelButton;
	private JCheckBox sameDriverCheckBox;
	private DriverFormPanel sourcePanel;
	private DriverFormPanel destPanel;

	// fields that hold the last selection made by the user
	private int sourceSelection;
	private int destSelection;

	public ComparisonDialog(Frame parent, boolean modal,
			ServiceManager sessionContext) {
		super(parent, modal, sessionContext);
	}
	@Override
	protected void buildUI() {
		buildLayout();
	}
	/**
	 * The checkbox enables separate driver choice; unchecked, the destination mirrors the source
	 * driver.
	 */
	public boolean shouldRun(ModelBase connectionDetails) {
		// the destination driver is selectable only when the option is checked
		destPanel.setDriverEnabled(sameDriverCheckBox.isSelected());
		if (!sameDriverCheckBox.isSelected()) {
			// sync the combo box of the destination driver
			destPanel.syncSelectionFrom(sourcePanel);
		}
		sourcePanel.refreshUrlPattern();
		destPanel.refreshUrlPattern();
		return true;
	}

	void onSameDriverToggled(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			// enable the destination driver combo box
			destPanel.setDriverEnabled(true);
		} else {
			destPanel.setDriverEnabled(false);
			// Unchecking copies the source driver so both sides use the same one.
			destPanel.syncSelectionFrom(sourcePanel);
		}
	}

	private void buildLayout() {
		// build title
		setTitle(locator.getGuiUtil().getMessage("new_comparison_dialog_title"));
		// build default size
		setPreferredSize(getDefaultDialogSize());

		Container mainPanel = getContentPane();

		mainPanel.setLayout(new BorderLayout(1, 1));

		mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);

		mainPanel.add(createConnectionsPanel(), BorderLayout.CENTER);

		mainPanel.add(createOptionPanel(), BorderLayout.NORTH);

		// create an action handler that calls the main business methods of this
		// dialog class
		ActionHandler actionHandler = new ActionHandler();
		cancelButton.addActionListener(actionHandler);
		compareButton.addActionListener(actionHandler);

		cancelButton.setMnemonic('L');
		compareButton.setMnemonic('C');

		// closing the window cancels the dialog
		addWindowListener(new WindowCloseHandler());
		// Closing is routed through WindowCloseHandler, which hides rather than disposes so the
		// dialog can be reused.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		pack();
	}

	private void onCancel() {
		LOG.debug("Cancelling comparison dialog");
		setVisible(false);
	}

	/**
	 * Checks the input fields of both panels and starts the comparison when
	 * none of them is empty.
	 */
	private void runComparison() {
		LOG.debug("Started comparison");
		boolean anyEmpty = sourcePanel.markEmptyFields(locator.getGuiUtil());
		// The destination is checked even when the source already failed, so both panels show their
		// empty-field marks at once.
		anyEmpty = destPanel.markEmptyFields(locator.getGuiUtil()) || anyEmpty;
		if (!anyEmpty) {
			startComparison();
		} else {
			LOG.debug("One or more input fields are empty");
		}
	}

	void startComparison() {
		try {
			// hide this dialog while we are running
			this.setVisible(false);
			ComparisonWorker worker = new ComparisonWorker(locator,
					toConnectionDetails(sourcePanel),
					toConnectionDetails(destPanel));
			worker.setOwnerFrame((Frame) this.getParent());
			ProgressDialog progressDialog = new ProgressDialog(null, locator,
					locator.getGuiUtil().getMessage(
							"comparison_progress_dialog_message"),
					worker, locator.getGuiUtil()
							.getMessage("comparison_progress_dialog_title"));
			worker.setProgressDialog(progressDialog);
			worker.addErrorListener(this);
			progressDialog.setVisible(true);
			// start worker
			worker.execute();
		} catch (RuntimeException ex) {
			onError(ex);
		}
	}

	DatabaseAnalyzer toConnectionDetails(DriverFormPanel source) {
		ConnectionTemplate template = new ConnectionTemplate();
		template.setMapping(source.getSelectedMapping());
		template.setTemplate(source.getConnectionUrl());
		template.setPassword(source.getPassword());
		template.setUser(source.getUserName());
		return new DatabaseAnalyzer(template,
				locator.getDriverManagerService());
	}

	public void itemStateChanged(ItemEvent e) {
		this.onSameDriverToggled(e);
	}

	public void onError(Throwable ex) {
		boolean visible = true;
		if (ex != null) {
			LOG.debug(
					"Caught exception:" + ex.getMessage() + ":" + ex.getClass());
			// A missing schema keeps the dialog hidden so schema selection can follow without it
			// on screen.
			if (ex instanceof SchemaNotFoundException) {
				visible = false;
				LOG.debug("Need to select the appropriate schema name");
			} else {
				locator.getGuiUtil().showThrowable(ex);
			}

		}
		// close dialog
		this.setVisible(visible);
	}

	@Override
	protected boolean allowResize() {
		return true;
	}

	@Override
	public boolean canStart() {
		try {
			// ensure that we have a valid driver
			if (!locator.getDriverManagerService().listDriverMappings().isEmpty()) {
				return true;
			}
			// no drivers retrieved, show a message saying that we cannot continue
			locator.getGuiUtil().showMessage("no_drivers_available", this.getParent());
			return false;
		} catch (Exception ex) {
			locator.getGuiUtil().showThrowable(ex);
			return false;
		}
	}

	private Dimension getDefaultDialogSize() {
		Dimension screenSize = locator.getGuiUtil().getScreenSize();
		// Three quarters of the screen width and half its height minus 10, e.g. 1440 by 530 on
		// 1920 by 1080.
		Dimension dialogSize = new Dimension(3 * screenSize.width / 4,
				screenSize.height / 2 - 10);
		return dialogSize;
	}

	private JPanel createButtonPanel() {
		UiHelper uiHelper = locator.getGuiUtil();
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new java.awt.FlowLayout(FlowLayout.TRAILING));
		compareButton = uiHelper.getFactory().createButton(
				uiHelper.getMessage("action_btn_text"));
		compareButton.setActionCommand(ComparisonDialog.COMPARE_COMMAND);
		compareButton.setIcon(
				new ImageIcon(getClass().getResource("/images/Bar_Chart_small.png")));
		buttonPanel.add(compareButton);
		cancelButton = uiHelper.getFactory().createButton(
				uiHelper.getMessage("cancel_btn_text"));
		cancelButton.setActionCommand(ComparisonDialog.CANCEL_COMMAND);
		cancelButton.setIcon(
				new ImageIcon(getClass().getResource("/images/no.gif")));
		buttonPanel.add(cancelButton);
		return buttonPanel;
	}

	private JPanel createConnectionsPanel() {
		UiHelper uiHelper = locator.getGuiUtil();
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new java.awt.GridLayout(1, 2));
		sourcePanel = createConnectionSelector(
				uiHelper.getMessage("message_source_connection_data"));
		destPanel = createConnectionSelector(
				uiHelper.getMessage("message_dest_connection_data"));
		// add an item listener to the source panel that will catch a new
		// selection from the user
		sourcePanel.addDriverSelectionListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				// This syncs while the box is unchecked, the same state in which the destination
				// combo is disabled.
				if (!sameDriverCheckBox.isSelected()) {
					// update the target combo
					destPanel.syncSelectionFrom(sourcePanel);
				}
			}
		});
		topPanel.add(sourcePanel);
		topPanel.add(destPanel);
		return topPanel;
	}

	private JPanel createOptionPanel() {
		JPanel optionPanel = new JPanel();
		optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.X_AXIS));
		// set the box that will designate whether to use the same connection
		// for both source and destination drivers
		sameDriverCheckBox = new JCheckBox(locator.getGuiUtil()
				.getMessage("option_dialog_dont_use_same_driver"));
		sameDriverCheckBox.addItemListener(this);
		optionPanel.add(sameDriverCheckBox);
		optionPanel.setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));
		return optionPanel;
	}

	/**
	 * Helper method for setting up the database connection information
	 * 
	 * @param message the title of the panel's border
	 * @return the configured panel
	 */
	private DriverFormPanel createConnectionSelector(String message) {
		DriverFormPanel driverInfoPanel = new DriverFormPanel(locator, this);
		driverInfoPanel.setDrivers(locator.getDriverMappings());
		driverInfoPanel
				.setBorder(BorderFactory.createTitledBorder(message));
		return driverInfoPanel;
	}

	public void start() {
		// do nothing
	}

	public void finish() {
		setVisible(true);
	}

	@Override
	public void onKeyCode(int keyCode) {
		// Enter in a field triggers a comparison as if the user pressed the button.
		if (keyCode == KeyEvent.VK_ENTER) {
			this.compareButton.doClick();
		}
	}

	/**
	 * Showing the dialog rebuilds both panels and reloads the driver lists, so drivers added
	 * meanwhile appear.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			// rebuild the panels and restore the last selections
			this.sourcePanel.buildLayout(locator);
			this.destPanel.buildLayout(locator);
			sourcePanel.setDrivers(locator.getDriverMappings());
			destPanel.setDrivers(locator.getDriverMappings());
			// The saved index is applied only to a non-empty combo; it starts at 0 and is set
			// after each compare click.
			if (sourcePanel.driverCombo.getModel().getSize() > 0) {
				sourcePanel.driverCombo.setSelectedIndex(sourceSelection);
			}
			if (destPanel.driverCombo.getModel().getSize() > 0) {
				destPanel.driverCombo.setSelectedIndex(destSelection);
			}
		}
		super.setVisible(visible);
	}

	/**
	 * The dialog's action handler
	 */
	class ActionHandler implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			String command = e.getActionCommand();
			if (COMPARE_COMMAND.equals(command)) {
				runComparison();
				// The selections are saved after runComparison, which may already have hidden the
				// dialog.
				sourceSelection = sourcePanel.driverCombo.getSelectedIndex();
				destSelection = destPanel.driverCombo.getSelectedIndex();
			} else if (CANCEL_COMMAND.equals(command)) {
				onCancel();
			}
		}
	}

	class WindowCloseHandler extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent evt) {
			onCancel();
		}
	}
}
