/*
 * Pairs one schema node with a comparison status so that a list row can show both. A null node
 * stands for an empty padding row. The type field is set only through its setter and starts as
 * null.
 */
package jalritor.ui.components;

import jalritor.schema.tree.SchemaNode;

/**
 * SchemaNode model class for displaying detailed comparison results 
 *
 */
public class ComparisonItem {
	
	private SchemaNode node;
	private DiffStatus status;
	
	
	private Class type;
	
	public ComparisonItem(SchemaNode node, DiffStatus status) {
		this.node = node;
		this.status = status;
	}
	public SchemaNode getNode() {
		return node;
	}
	public void setNode(SchemaNode node) {
		this.node = node;
	}
	public DiffStatus getStatus() {
		return status;
	}
	public void setStatus(DiffStatus status) {
		this.status = status;
	}
	public Class getType() {
		return type;
	}
	public void setType(Class type) {
		this.type = type;
	}
	

}
