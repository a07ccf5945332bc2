/*
 * Central UI helper set up as a Spring bean. Once its message source and locale are set, it
 * resolves localized messages, shows option-pane dialogs (mostly queued on the event thread),
 * switches text-field borders between normal and error for input checks, and computes
 * screen-centering positions. Its largest job, buildModels, turns two analysis results into two
 * list models of equal length whose rows line up by index. Each row pairs a node with a diff
 * status, and the side without a counterpart gets an empty padding item.
 */
package jalritor.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import jalritor.core.analysis.AnalysisResult;
import jalritor.data.model.DriverMapping;
import jalritor.schema.tree.Comparison.MatchType;
import jalritor.schema.tree.SchemaNode;
import jalritor.ui.components.ComparisonItem;
import jalritor.ui.components.DiffStatus;

import org.apache.log4j.Logger;
import org.springframework.beans.InvalidPropertyException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.MessageSource;

public class UiHelper implements InitializingBean {
	
	static class RedLineBorder extends LineBorder {
		private static final long serialVersionUID = 1L;
		
		RedLineBorder() {
			super(Color.RED, 1);
		}
	}

	private static final Logger logger = Logger.getLogger(UiHelper.class);

	private static Object[] noArgs = new Object[0];
	private ComponentFactory factory;
	/**
	 * Read once at class load from the current look and feel, so a later change of look and feel
	 * does not update it.
	 */
	private static Border textFieldBorder = (Border) UIManager
			.getLookAndFeelDefaults().get("TextField.border");
	private static Border errorBorder = BorderFactory.createLineBorder(
			Color.RED, 1);
	public static final String FIRST_MODEL_KEY = "FirstModel";
	public static final String SECOND_MODEL_KEY = "SecondModel";

	private MessageSource messageSource;
	private Locale locale;

	public static final Font SCRIPT_FONT = new Font("Segoe Script", Font.ITALIC,
			42);

	/**
	 * Spring calls this after the setters. A missing message source stops bean creation, while a
	 * missing locale falls back to the JVM default with a warning.
	 */
	public final void afterPropertiesSet() {
		if (messageSource == null) {
			throw new InvalidPropertyException(this.getClass(), "messageSource",
					"Can't do i18n without a message source");
		}
		if (locale == null) {
			logger.warn("No locale; using default: "
					+ Locale.getDefault().getDisplayName());
			locale = Locale.getDefault();
		}
	}

	public final MessageSource getMessageSource() {
		return messageSource;
	}

	public void applyBorder(JTextField field, Border border) {
		// A null border means the look-and-feel text field border captured at class load.
		field.setBorder(border == null ? getDefaultBorder() : border);
	}

	public void applyBorderToAll(Border border, JTextField... fields) {
		for (JTextField field : fields) {
			applyBorder(field, border);
		}
	}

	public final void setMessageSource(MessageSource source) {
		this.messageSource = source;
	}

	public final Locale getLocale() {
		return locale;
	}

	public final void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setFactory(ComponentFactory factory) {
		this.factory = factory;
	}

	public ComponentFactory getFactory() {
		return factory;
	}

	/**
	 * @param messageCode
	 *            is a message key
	 * @return the message for the key from the message source, using the
	 *         locale we were initialized with.
	 */
	public String getMessage(String messageCode) {
		// Relies on afterPropertiesSet having checked the message source and filled in the locale.
		return messageSource.getMessage(messageCode, noArgs, locale);
	}

	public String getMessageWithArgs(String messageCode, Object... args) {
		return messageSource.getMessage(messageCode, args, locale);
	}

	public String getAppName() {
		return getMessage("app_name");
	}

	public void showMessage(String messageCode, Component parent) {
		// Shows a modal warning titled with the localized app name. Unlike the dialogs below, it
		// runs on the calling thread rather than being queued on the event thread.
		JOptionPane.showMessageDialog(parent, new JLabel(getMessage(messageCode)),getAppName(), JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Format date to current locale format short
	 */
	public String formatDate(Date date) {
		// A new SHORT-style formatter is built on each call, so a change to the locale field takes
		// effect at once.
		return DateFormat.getDateInstance(DateFormat.SHORT, locale).format(date);
	}

	public void showStackTrace(Exception e) {
		StringWriter writer = new StringWriter();
		// The trace is written into memory on the caller's thread, before the dialog task is
		// queued.
		e.printStackTrace(new PrintWriter(writer));
		// Dialogs run later on the event thread, where the captured trace is shown.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(null, writer.toString(),
						"Warning", JOptionPane.WARNING_MESSAGE);

			}
		});
	}

	public void showThrowable(final Throwable throwable) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// A generic text is shown when the throwable carries no message.
				JOptionPane.showMessageDialog(
						null,
						throwable.getMessage() == null ? "Unexpected error occured!"
								: throwable.getMessage(),
						getAppName(), JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	public void showAlert(final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showMessageDialog(null, message);
			}
		});
	}

	/**
	 * Returns the top-left corner that centers a window of the given size; note that height comes
	 * before width. On a 1920x1080 screen, a window 600 wide and 400 high gives (660, 340). A
	 * window larger than the screen gives negative coordinates.
	 */
	public Point centerPoint(int height, int width) {
		Dimension screenSize = getScreenSize();
		int screenHeight = screenSize.height - height;
		int screenWidth = screenSize.width - width;
		Point point = new Point(screenWidth / 2, screenHeight / 2);
		return point;
	}

	/**
	 * Checks every field without stopping early. Blank or whitespace-only fields get the red error
	 * border; the rest get the given border, or the default border if it is null. Returns true if
	 * at least one field was blank, and false when no fields are passed.
	 */
	public boolean applyBorderMarkEmpty(Border border, JTextField... fields) {
		boolean anyEmpty = false;
		for (JTextField field : fields) {
			if (field.getText() == null
					|| field.getText().trim().equalsIgnoreCase("")) {
				field.setBorder(getErrorBorder());
				anyEmpty = true;
			} else {
				applyBorder(field, border);
			}
		}
		return anyEmpty;
	}

	public Border getDefaultBorder() {
		return textFieldBorder;
	}

	public Border getErrorBorder() {
		return errorBorder;
	}

	public Dimension getScreenSize() {
		return Toolkit.getDefaultToolkit().getScreenSize();
	}

	public boolean isJdbcTemplate(String input) {
		return input.startsWith("jdbc")
				&& input.indexOf("${server}") != -1
				&& input.indexOf("${schema}") != -1
				&& input.indexOf("${port}") != -1;
	}

	/**
	 * Extract schema structure from compared drivers
	 * 
	 * @param data1
	 *            first driver model and first results
	 * @param data2
	 *            second driver model and second results
	 * @return a map with two models
	 * @throws InvalidInputException
	 *             if either argument is null
	 */
	public Map<String, DefaultListModel> buildModels(AnalysisResult data1,
			AnalysisResult data2) throws InvalidInputException {

		if (data1 == null || data2 == null) {
			throw new InvalidInputException(
					"Invalid input!!! Both arguments are required");
		}

		if (logger.isDebugEnabled()) {
			logger.debug("First ConnectionData = " + data1);
			logger.debug("Second ConnectionData = " + data2);
		}

		// Each pair of addElement calls below adds one row to both models. This keeps the models
		// the same length, so index i on the left matches index i on the right.
		Map<String, DefaultListModel> models = new HashMap<String, DefaultListModel>();
		DefaultListModel model1 = new DefaultListModel();
		DefaultListModel model2 = new DefaultListModel();
		models.put(FIRST_MODEL_KEY, model1);
		models.put(SECOND_MODEL_KEY, model2);

		// Row 0 on both sides is the root, shown with no status colour.
		model1.addElement(new ComparisonItem(data1.getRoot(), DiffStatus.NONE));
		model2.addElement(new ComparisonItem(data2.getRoot(), DiffStatus.NONE));

		// Handles each top-level child on the left. A matched child is skipped along with its
		// whole subtree. An unmatched child with a comparison is paired with its right counterpart
		// under the status from its match type. A child without a comparison is paired with an
		// empty right row.
		for (SchemaNode firstRootChild : data1.getRoot().getChildren()) {
			// for nullable unmatched elements
			SchemaNode rootOfSecondComparison = null;
			// compare first model with second model
			if (firstRootChild.getComparison() != null) {
				if (firstRootChild.getComparison().isMatched()) {
					continue;
				}
				DiffStatus stat = null;
				MatchType tp = firstRootChild.getComparison().getMatchType();
				stat = DiffStatus.fromMatchLevel(tp);
				SchemaNode secondRootChild = firstRootChild.getComparison()
						.getRight();
				// Remembered so that the counterpart's own unpaired children can be appended after
				// this child's rows.
				rootOfSecondComparison = secondRootChild;
				model2.addElement(new ComparisonItem(secondRootChild, stat));
				model1.addElement(new ComparisonItem(firstRootChild, stat));
			} else {
				model2.addElement(new ComparisonItem(null, DiffStatus.NONE));
				model1.addElement(new ComparisonItem(firstRootChild,
						DiffStatus.NONE));
			}

			// go to 1-st level of childs
			for (SchemaNode firstLevelChildren : firstRootChild.getChildren()) {
				// first handle main elements
				SchemaNode firstSecondChild = null;

				// Same pairing one level down; here a match skips only that one child.
				if (firstLevelChildren.getComparison() != null) {
					if (firstLevelChildren.getComparison().isMatched()) {
						continue;
					}
					MatchType tp = firstLevelChildren.getComparison()
							.getMatchType();
					DiffStatus stat = DiffStatus.fromMatchLevel(tp);

					firstSecondChild = firstLevelChildren.getComparison()
							.getRight();

					model2.addElement(new ComparisonItem(firstSecondChild, stat));
					model1.addElement(new ComparisonItem(firstLevelChildren,
							stat));
				} else {
					model2.addElement(new ComparisonItem(null, DiffStatus.NONE));
					model1.addElement(new ComparisonItem(firstLevelChildren,
							DiffStatus.NONE));
				}

			}

			// now handle missing child elements of the counterpart table
			if (rootOfSecondComparison != null) {

				// Right-side children with no comparison have no left partner. They are listed
				// after the left children, each facing an empty left row.
				for (SchemaNode secondLevelChild : rootOfSecondComparison
						.getChildren()) {

					if (secondLevelChild.getComparison() == null) {
						// put all records which are not in the first model from
						// second model and pad first model with NONE
						model2.addElement(new ComparisonItem(secondLevelChild,
								DiffStatus.NONE));
						model1.addElement(new ComparisonItem(null,
								DiffStatus.NONE));
					}

				}

			}

		}

		// now other additional elements in the right table
		for (SchemaNode secondRootChild : data2.getRoot().getChildren()) {
			// just add them to the other model
			if (secondRootChild.getComparison() == null) {
				// Top-level right children with no comparison appear only on the right, after all
				// rows driven by the left side. Each is followed by its own uncompared children,
				// and every one of these rows faces an empty left row.
				model2.addElement(new ComparisonItem(secondRootChild,
						DiffStatus.NONE));
				model1.addElement(new ComparisonItem(null, DiffStatus.NONE));

				for (SchemaNode secondLevelChild : secondRootChild
						.getChildren()) {

					if (secondLevelChild.getComparison() == null) {

						if (logger.isDebugEnabled()) {
							logger.debug("Second root " + secondLevelChild);
						}
						// put all records which are not in the first model from
						// second model and pad first model with NONE
						model2.addElement(new ComparisonItem(secondLevelChild,
								DiffStatus.NONE));
						model1.addElement(new ComparisonItem(null,
								DiffStatus.NONE));
					}

				}

			}

		}

		// Example: the left root has A, which is matched, and B, which is partial with right
		// counterpart B2. B has an uncompared child x, B2 has no uncompared children, and the
		// right root has an uncompared child Z. The rows are then root|root, B|B2 in DIFF,
		// x|empty, and empty|Z; A and its children do not appear.
		return models;
	}

	/**
	 * Build list of success drivers added to configuration with their
	 * default driver classes.
	 */
	public String getSuccessMessage(List<DriverMapping> mappings) {
		// Starts with the localized success text and adds one line per mapping, such as "Driver
		// Name: X; Default Driver Class: Y". An empty list yields the header alone.
		logger.debug("Get success message for mappings: " + mappings);
		StringBuilder builder = new StringBuilder();
		builder.append(getMessage("successfull_update"));
		for (DriverMapping mapping : mappings) {
			builder.append("\nDriver Name: ")
					.append(mapping.getDisplayName())
					.append("; Default Driver Class: "
							+ mapping.getDefaultDriver());
		}
		return builder.toString();
	}

}
