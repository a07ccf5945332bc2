/*
 * Renders ComparisonItem rows for the side-by-side comparison lists. A stock Swing renderer builds
 * the label first; this class then replaces the font, icon and text according to the node's type
 * and paints the background from the item's status. Values that are not ComparisonItems keep the
 * stock rendering, apart from the bold serif font.
 */
package jalritor.ui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import jalritor.schema.tree.ColumnNode;
import jalritor.schema.tree.ObjectNode;

/**
 * Display a nice comparison where rows will be colored, 
 * indicating a comparison status
 * 
 *
 */
public class ComparisonListRenderer implements ListCellRenderer {
	
	private final static Color EQUAL_COLOR = new Color(153,255,0);
	private final static Color DIFF_COLOR = new Color(255,51,51);
	private final static Color NEUTRAL_COLOR = new Color(254,252,215);

	/**
	 * The delegate supplies the selection colours, the border and a plain label. That same label
	 * is returned for every row and is changed here each time.
	 */
	protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

	private static Font listFont = new Font("serif",Font.BOLD, 14);

	private final static String INDENT = "     ";

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		JLabel renderer = (JLabel) defaultRenderer.getListCellRendererComponent(list, 
				value, index, isSelected, cellHasFocus); 

		renderer.setFont(listFont);
		String text = null;
		if (value instanceof ComparisonItem) {
			ComparisonItem item = (ComparisonItem) value;
			
			if (item.getNode() == null) {
				// placeholder row for a missing counterpart
				text = " ";
			} else {
				
				// Each node type picks its own icon and text. Tables and views are indented one
				// level and columns two, so a column appears nested below the rows above it.
				switch (item.getNode().getType()) {
				
				case ROOT:
					renderer.setIcon( new ImageIcon(
							getClass().getResource("/images/driver.png")) );

					text = item.getNode().toString();
					break;

				case TABLE:
					renderer.setIcon(new ImageIcon(
							getClass().getResource("/images/table_16.png")) );

					ObjectNode tableNode = (ObjectNode) item.getNode();
					// If toString gives ORDERS and getCount gives 12, the text becomes five spaces
					// followed by "ORDERS [12 records]".
					text = indent(
							tableNode.toString() + " [" + tableNode.getCount() + " records]",
							1);

					break;

				case VIEW:
					renderer.setIcon(new ImageIcon(
							getClass().getResource("/images/views_icon.jpg")) );

					ObjectNode view = (ObjectNode) item.getNode();
					text = indent(
							view.toString() + " [" + view.getCount() + " records]",
							1);

					break;

				case COLUMN:
					renderer.setIcon(new ImageIcon(
							getClass().getResource("/images/record_16.png")) );

					ColumnNode columnNode = (ColumnNode) item.getNode();
					// With type name NUMBER, precision 10, scale 2 and not nullable, the text is
					// ten spaces, then the node text, then " [NUMBER(10,2), NOT NULL]".
					text = indent(columnNode.toString() + " [" +
							columnNode.getTypeName() + "(" + 
							columnNode.getPrecision() + "," +
							columnNode.getScale() + ")" + ", " + 
							(columnNode.isNullable() ? "NULL" : "NOT NULL") + 
							"]",
							2);

					break;

				// Other node types set no icon here and leave the text null, so the row shows
				// blank.
				default:
					break;
				}

			}

			renderer.setText(text);

			// Only DIFF and EQUAL change the background, and for those two statuses the colour
			// replaces the selection highlight. NONE keeps the background the delegate set,
			// including the selection colour.
			switch (item.getStatus()) {
			case DIFF:	
				renderer.setBackground(DIFF_COLOR);
				break;

			case EQUAL:
				renderer.setBackground(EQUAL_COLOR);
				break;

			default:
				break;
			}

		}

		return renderer;

	}

	/**
	 * Prefixes the text with one five-space INDENT per level. Level 0 returns the text unchanged,
	 * and level 2 adds ten spaces.
	 */
	private String indent(String text, int level) {
		StringBuilder builder = new StringBuilder();
		for(int i=0; i < level; i++) {
			builder.append(INDENT);
		}
		builder.append(text);
		return builder.toString();
	}

}
