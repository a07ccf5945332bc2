package jalritor.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SpringLayout;
import javax.swing.SwingWorker;

import jalritor.context.ServiceManager;
import jalritor.ui.components.EscapeCloseDialog;
import jalritor.ui.util.UiHelper;

/**
 * A dialog that displays a {@link JProgressBar} that can show several forms of
 * progress, attached to a SwingWorker and offering means of monitoring the
 * worker's progress.
 */
public class ProgressDialog extends EscapeCloseDialog
		implements ActionListener, PropertyChangeListener {

	/**
	 * The message to be displayed
	 */
	private String messageText;
	/**
	 * The progress bar
	 */
	private JProgressBar progressBar;

	/**
	 * The worker attached to this progress dialog
	 */
	private SwingWorker<?, ?> worker;

	/**
	 * flag to check whether the dialog can be cancelled or not
	 */
	private boolean isCancellable;

	/**
	 * Constructor for simplified cases: a non-modal dialog that can be
	 * cancelled
	 * @param dialog the owner dialog
	 * @param ctx the service manager
	 * @param message the message to be displayed
	 * @param worker the worker whose progress is shown
	 * @param title the dialog title
	 */
	public ProgressDialog(JDialog dialog, ServiceManager ctx, String message,
			SwingWorker<?, ?> worker, String title) {
		// Non-modal and cancellable by default.
		this(dialog, ctx, message, worker, false, title, true);
	}

	/**
	 * @param parent the owner dialog
	 * @param ctx the service manager
	 * @param message the message to be displayed
	 * @param worker the worker whose progress is shown
	 * @param modal whether the dialog is modal
	 * @param title the dialog title
	 * @param cancellable whether the dialog offers a cancel button and may be
	 *            closed
	 */
	public ProgressDialog(JDialog parent, ServiceManager ctx, String message,
			SwingWorker<?, ?> worker, boolean modal, String title,
			boolean cancellable) {
		super(parent, modal, ctx);
		this.messageText = message;
		this.setTitle(title);
		this.worker = worker;
		this.isCancellable = cancellable;
		// buildUI ran in the superclass constructor before these fields were set, so the layout is
		// built again with the message and the cancel button.
		getContentPane().removeAll();
		buildLayout();
		// A non-cancellable dialog also ignores the window close button, so it stays up until the
		// code hides it.
		if (!cancellable) {
			this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		}
	
		// The dialog subscribes to the worker at construction, so progress events fired before the
		// layout exists would reach a null progress bar.
		addWorkerListener(worker);
	}
	
	@Override
	protected void buildUI() {
		buildLayout();
	}
	
	private void addWorkerListener(SwingWorker<?, ?> worker) {
		worker.addPropertyChangeListener(this);
	}

	void buildLayout() {
		UiHelper helper = locator.getGuiUtil();
		setPreferredSize(getPreferredDialogSize());
		Container mainPanel = getContentPane();
		SpringLayout springLayout = new SpringLayout();
		mainPanel.setLayout(springLayout);

		// add the label that displays the message
		JLabel messageLabel = helper.getFactory().createLabel(messageText);
		springLayout.putConstraint(SpringLayout.WEST, messageLabel, 5,
				SpringLayout.WEST, mainPanel);
		springLayout.putConstraint(SpringLayout.NORTH, messageLabel, 5,
				SpringLayout.NORTH, mainPanel);
		mainPanel.add(messageLabel);

		progressBar = new JProgressBar();
		springLayout.putConstraint(SpringLayout.NORTH, progressBar, 15,
				SpringLayout.SOUTH, messageLabel);
		springLayout.putConstraint(SpringLayout.HORIZONTAL_CENTER, progressBar, 0,
				SpringLayout.HORIZONTAL_CENTER, mainPanel);
		springLayout.putConstraint(SpringLayout.WEST, progressBar, 5,
				SpringLayout.WEST, mainPanel);
		mainPanel.add(progressBar);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);

		if (isCancellable) {
			JButton cancelButton = helper.getFactory().createButton(
					helper.getMessage("cancel_btn_text"));
			springLayout.putConstraint(SpringLayout.SOUTH, cancelButton, -5,
					SpringLayout.SOUTH, mainPanel);
			springLayout.putConstraint(SpringLayout.HORIZONTAL_CENTER,
					cancelButton, 0, SpringLayout.HORIZONTAL_CENTER, mainPanel);
			mainPanel.add(cancelButton);
			cancelButton.addActionListener(this);
			cancelButton.setMnemonic('L');
			cancelButton.setIcon(new ImageIcon(
					getClass().getResource("/images/no.gif")));
		}

		this.pack();
	}

	public void actionPerformed(ActionEvent e) {
		// Cancellation only requests interruption; the worker's own done logic still runs.
		if (worker != null) {
			// signal that the task should be cancelled
			worker.cancel(true);
		}
		setVisible(false);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if ("progress".equals(evt.getPropertyName())) {
			// SwingWorker progress is an Integer from 0 to 100, matching the bar's default range.
			progressBar.setValue((Integer) evt.getNewValue());
		}
	}

	Dimension getPreferredDialogSize() {
		Dimension screen = locator.getGuiUtil().getScreenSize();
		// The dialog takes a quarter of the screen width and a fifth of its height, e.g. 480 by
		// 216 on a 1920 by 1080 screen.
		return new Dimension(screen.width / 4, screen.height / 5);
	}
}
