/*
 * View variant of AbstractObjectAnalyzer: it lists objects of type VIEW and creates ViewNodes. It
 * keeps no per-column state, so view columns carry only what readColumn sets.
 */
package jalritor.core.analysis;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

import jalritor.schema.tree.ColumnNode;
import jalritor.schema.tree.ObjectNode;
import jalritor.schema.tree.ViewNode;

public class ViewAnalyzer extends AbstractObjectAnalyzer {
	private static final String VIEW = "VIEW";
	
	public ViewAnalyzer(DatabaseMetaData metaData, Connection connection, String schemaName) {
		super(metaData, connection, schemaName, VIEW, "view");
	}
	
	@Override
	protected ObjectNode createEntry(String tableName) {
		return new ViewNode(tableName);
	}
	
	/**
	 * View columns get no options.
	 * @param node
	 */
	@Override
	protected void decorateColumn(ColumnNode node){
	}
}
