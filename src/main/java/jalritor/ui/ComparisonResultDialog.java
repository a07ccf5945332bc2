/*
 * Shows a comparison's differences in a resizable dialog. buildUI lays out a bold count label, two
 * lists side by side inside one shared scroll pane, and a Close button. The constructor then
 * writes the difference count into the label. The lists show nothing until setListModels gives
 * each one its model from the map.
 */
package jalritor.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jalritor.context.ServiceManager;
import jalritor.ui.components.ComparisonListRenderer;
import jalritor.ui.components.EscapeCloseDialog;
import jalritor.ui.util.UiHelper;

/**
 * Shows the differences of a comparison as two aligned lists, the source on the left and the
 * destination on the right, row i beside row i, in one scroll pane so they scroll together.
 */
public class ComparisonResultDialog extends EscapeCloseDialog {

	private static final long serialVersionUID = 1L;
	private JList firstList;
	private JList secondList;
	private JLabel countLabel;

	public ComparisonResultDialog(Frame owner, boolean modal, ServiceManager locator, int differenceCount) {
		super(owner, modal, locator);
		// countLabel is created in buildUI, so this line needs buildUI to have run during the
		// super call. For example, a count of 3 is formatted into the differences_found message.
		countLabel.setText(locator.getGuiUtil().getMessageWithArgs("differences_found", differenceCount));
	}

	@Override
	protected void buildUI() {
		UiHelper helper = locator.getGuiUtil();
		setTitle(helper.getMessage("comparison_result_title"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		countLabel = helper.getFactory().createBoldLabel("");
		countLabel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		firstList = new JList();
		firstList.setCellRenderer(new ComparisonListRenderer());
		secondList = new JList();
		secondList.setCellRenderer(new ComparisonListRenderer());
		// One row of two columns with a 4-pixel gap gives both lists the same width. Because both
		// sit in the single scroll pane below, row i of the source stays level with row i of the
		// destination while scrolling.
		JPanel lists = new JPanel(new GridLayout(1, 2, 4, 0));
		lists.add(firstList);
		lists.add(secondList);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(createCloseButton());

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(countLabel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(lists), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Three quarters of the screen width by two thirds of its height. On a 1920 by 1080 screen
		// that is 1440 by 720.
		setPreferredSize(new java.awt.Dimension(3 * helper.getScreenSize().width / 4,
				2 * helper.getScreenSize().height / 3));
		pack();
	}

	@Override
	protected boolean allowResize() {
		return true;
	}

	public void setListModels(Map<String, DefaultListModel> models) {
		// The map must hold both keys. A missing key yields null, and JList.setModel rejects a
		// null model with an exception.
		firstList.setModel(models.get(UiHelper.FIRST_MODEL_KEY));
		secondList.setModel(models.get(UiHelper.SECOND_MODEL_KEY));
	}
}
