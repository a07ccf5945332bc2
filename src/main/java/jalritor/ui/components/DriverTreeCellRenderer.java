/*
 * Draws the driver tree by letting the stock tree renderer set up its label, then swapping icons.
 * Childless DBMS nodes and a childless "Others" node get the new icon, and driver mapping nodes
 * get the driver icon.
 */
package jalritor.ui.components;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import jalritor.data.model.DbmsNode;
import jalritor.data.model.DriverMappingNode;

/**
 * Custom tree renderer for project drivers tree
 *
 */
public class DriverTreeCellRenderer extends DefaultTreeCellRenderer {
	
	private ImageIcon expandIcon = new ImageIcon(getClass().getResource("/images/+_small.png")); 
	private ImageIcon collapseIcon = new ImageIcon(getClass().getResource("/images/-_small.png")); 
	private ImageIcon newIcon = new ImageIcon(getClass().getResource("/images/newaci.gif"));
	private ImageIcon driverIcon = new ImageIcon(getClass().getResource("/images/driver.png"));
	
	public DriverTreeCellRenderer() {
		super();
	}
	
	@Override
	public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean selected,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {
		
		// The superclass call must come first because it resets the text and icon for this row;
		// any icon set before it would be overwritten.
		super.getTreeCellRendererComponent( tree, value,
	            selected, expanded, leaf, row, hasFocus);
		
		// Every value must be a DefaultMutableTreeNode; a tree node of any other class fails here
		// with a ClassCastException.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		
		if ( (node.getUserObject() instanceof DbmsNode || 
			 node.getUserObject() instanceof String && ((String)node.getUserObject()).equals("Others")) && 
			 node.getChildCount() == 0) {
			// empty DBMS or "Others" nodes get the new icon
			setIcon(newIcon);
		}
		
		// customise icon for driver mapping nodes
		if (node.getUserObject() instanceof DriverMappingNode ) {
			setIcon(driverIcon);
		}
		
		// The renderer is itself the label component, so it returns itself.
		return this;
	}

}
