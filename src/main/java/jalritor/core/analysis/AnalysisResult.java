/*
 * Wraps the schema tree built by an analysis. The table count is the root's direct child count, so
 * it includes views, and it is taken in the constructor until updateTableCount runs again.
 */
package jalritor.core.analysis;

import jalritor.schema.tree.SchemaNode;
import jalritor.util.ObjectDumper;

/**
 * Result of a table analysis.
 * 
 */
public class AnalysisResult {
	private SchemaNode root;
	private int tableCount;
	
	public AnalysisResult(SchemaNode rootNode) {
		this.root = rootNode;
		updateTableCount();
	}
	
	
	public final int getTableCount(){
		return tableCount;
	}
	
	public SchemaNode findEntry(String tableName) {
		return root.findChild(tableName);
	}
	
	public SchemaNode getRoot(){
		return this.root;
	}

	final void updateTableCount(){
		tableCount = root.getChildCount();
	}
	
	
	@Override
	public String toString() {
		return ObjectDumper.dumpGetters(this);
	}
}
