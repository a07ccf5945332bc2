/*
 * Builds an about box and fills it through the ComparisonRunner calls: buildUI lays out a centred
 * name and version header, two stacked scrolling texts and a Close button, shouldRun copies both
 * texts from the ConnectionInfo, and finish shows the dialog. shouldRun writes to fields that
 * buildUI creates, so buildUI has to have run before it.
 */
package jalritor.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import jalritor.context.ServiceManager;
import jalritor.task.ComparisonRunner;
import jalritor.task.ConnectionInfo;
import jalritor.ui.components.EscapeCloseDialog;
import jalritor.ui.util.UiHelper;

/**
 * About box: the program's name and version, the freeware licence (the model's host) and the
 * third-party licences as HTML (the model's user), whose links open through LinkClickListener.
 */
public class AboutDialog extends EscapeCloseDialog implements ComparisonRunner<ConnectionInfo> {

	private static final long serialVersionUID = 1L;
	private JTextArea licenseArea;
	private JEditorPane thirdPartyPane;

	public AboutDialog(Frame parent, ServiceManager locator) {
		super(parent, true, locator);
	}

	@Override
	protected void buildUI() {
		UiHelper helper = locator.getGuiUtil();
		setTitle(helper.getMessage("about_box_menu_item_text"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JLabel nameLabel = new JLabel(helper.getAppName(), SwingConstants.CENTER);
		nameLabel.setFont(UiHelper.SCRIPT_FONT);
		JLabel versionLabel = helper.getFactory().createLabel(helper.getMessageWithArgs("about_version",
				locator.getProjectInfo().getVersionNumber()));
		versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		JPanel header = new JPanel(new GridLayout(2, 1));
		header.add(nameLabel);
		header.add(versionLabel);

		licenseArea = new JTextArea();
		licenseArea.setEditable(false);
		licenseArea.setLineWrap(true);
		licenseArea.setWrapStyleWord(true);
		// The text/html content type makes the pane render its text as HTML, so the links that
		// LinkClickListener handles appear as links rather than as raw markup.
		thirdPartyPane = new JEditorPane("text/html", "");
		thirdPartyPane.setEditable(false);
		thirdPartyPane.addMouseListener(new LinkClickListener());
		// Two rows with 5-pixel gaps give each text exactly half of the height between the header
		// and the buttons.
		JPanel texts = new JPanel(new GridLayout(2, 1, 5, 5));
		texts.add(new JScrollPane(licenseArea));
		texts.add(new JScrollPane(thirdPartyPane));
		texts.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(createCloseButton());

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(texts, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Set before pack, so pack sizes the dialog to 560 by 520 instead of to the natural size
		// of its texts.
		setPreferredSize(new Dimension(560, 520));
		pack();
	}

	/**
	 * Nothing to reset here, because shouldRun overwrites both texts every time.
	 */
	@Override
	public void start() {
	}

	@Override
	public boolean shouldRun(ConnectionInfo model) {
		licenseArea.setText(model.getHost());
		// Moving the caret to 0 scrolls each text back to its start, so a long licence does not
		// open scrolled down.
		licenseArea.setCaretPosition(0);
		thirdPartyPane.setText(model.getUser());
		thirdPartyPane.setCaretPosition(0);
		// There is nothing to check, so it returns true and the dialog is shown every time.
		return true;
	}

	@Override
	public void finish() {
		setVisible(true);
	}
}
