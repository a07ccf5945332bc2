/*
 * Table variant of AbstractObjectAnalyzer. It lists objects of type TABLE, creates TableNodes, and
 * attaches ColumnOptions built from three metadata queries to each column. columnInfo holds the
 * state for one table at a time: onEntryStart fills it, decorateColumn reads it for each column,
 * and onEntryEnd clears it. These calls must therefore run in that order for each table, or
 * columns pick up another table's options.
 */
package jalritor.core.analysis;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import jalritor.schema.tree.ColumnNode;
import jalritor.schema.tree.ColumnOptions;
import jalritor.schema.tree.ObjectNode;
import jalritor.schema.tree.TableNode;

final class TableAnalyzer extends AbstractObjectAnalyzer {
	static final String TYPE = "TABLE";
	private Map<String, ColumnOptions> columnInfo = new HashMap<String, ColumnOptions>();

	TableAnalyzer(DatabaseMetaData metaData, Connection connection, String schemaName) {
		super(metaData, connection, schemaName, TYPE, "table");
	}
	
	@Override
	protected ObjectNode createEntry(String name) {
		return new TableNode(name);
	}
	
	@Override
	protected void decorateColumn(ColumnNode column) {
		// A column that appears in none of the three queries gets null options.
		column.setOptions(columnInfo.get(column.getName()));
	}
	
	@Override
	protected void onEntryStart(String tableName) throws AnalysisException {
		super.onEntryStart(tableName);
		
		loadColumnMetadata(tableName);
	}
	
	@Override
	protected void onEntryEnd(String tableName) throws AnalysisException {
		columnInfo.clear();
	}
	
	void loadColumnMetadata(String tableName) throws AnalysisException {
		ResultSet pks = null;
		ResultSet fks = null;
		ResultSet indices = null;
		
		try {
			indices = metaData.getVersionColumns(null, schemaName, tableName);
			while(indices.next()){
				String columnName = indices.getString("COLUMN_NAME");
				// A column may appear in several queries, and columnFor returns the same
				// ColumnOptions each time, so its flags add up.
				ColumnOptions options = columnFor(columnName);
				options.setIndexed(true);
			}
			
			//load PKs
			pks = metaData.getPrimaryKeys(null, schemaName, tableName);
			while(pks.next()){
				String columnName = pks.getString("COLUMN_NAME");
				ColumnOptions options = columnFor(columnName);
				options.setUnique(true);
			}

			//load FKs
			fks = metaData.getImportedKeys(null, schemaName, tableName);
			while(fks.next()){
				String columnName = fks.getString("FKCOLUMN_NAME"); 
				
				ColumnOptions options = columnFor(columnName);
				// Stored as table.column, for example ORDERS.ID; a column in several foreign keys
				// keeps only the last one read.
				options.setReferences(fks.getString("PKTABLE_NAME") + "." + fks.getString("PKCOLUMN_NAME"));
			}
		} catch (SQLException e) {
			String message = "Error retrieving column information for table " + tableName;
			log.error(message, e);
			throw new AnalysisException(message, e);
		} finally {
			try {
				if(indices != null){
					indices.close();
				}
				
				if(pks != null){
					pks.close();
				}
				
				if(fks != null){
					fks.close();
				}
			} catch (SQLException e) {
				log.warn("Failed to close cursors. Check your database server resources", e);
			}
		}
	}
	
	/**
	 * Creates options on first use and stores them by column name, so later lookups for the same
	 * name return the same object.
	 */
	ColumnOptions columnFor(String name){
		ColumnOptions result = columnInfo.get(name);
		if(result == null){
			result = new ColumnOptions();
			columnInfo.put(name, result);
		}
		
		return result;
	}
}
