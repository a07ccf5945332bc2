package jalritor.core.analysis;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jalritor.schema.tree.ColumnNode;
import jalritor.schema.tree.ObjectNode;

import org.apache.log4j.Logger;

/**
 * Shared logic to list objects of one JDBC type in a schema, count their rows and read their
 * columns, with hooks around each entry.
 */
abstract class AbstractObjectAnalyzer {
	protected final Logger log = Logger.getLogger(getClass());
	
	protected final DatabaseMetaData metaData;
	private final Connection connection;
	protected final String schemaName;
	private final String objectType;
	private final String objectLabel;
	
	AbstractObjectAnalyzer(DatabaseMetaData metaData, Connection connection, String schemaName, String objectType, String objectLabel){
		this.metaData = metaData;
		this.connection = connection;
		this.schemaName = schemaName;
		this.objectType = objectType;
		this.objectLabel = objectLabel;
	}
	
	void beforeAnalysis(){
	}

	/**
	 * Default implementation - calls queryColumns() with the entry name.
	 * 
	 * @param entryName A table or view name
	 * @return
	 * @throws AnalysisException
	 */
	ColumnNode[] listColumns(String entryName) throws AnalysisException {
		return queryColumns(entryName);
	}
	
	/**
	 * 
	 * @param viewName The table or view name to query
	 * @return The number of rows for the given object
	 * @throws SQLException
	 */
	int countRows(String viewName) throws SQLException {
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			log.debug("Retrieve row count for "+objectLabel+"="+ viewName);
			// The name is joined into the SQL as-is, so names that need quoting or schema
			// qualification can fail here.
			st = connection.prepareStatement("SELECT COUNT(1) from "+viewName);
			rs = st.executeQuery();
			// COUNT always returns one row, so next() is not checked.
			rs.next();
			return rs.getInt(1);
		} finally {
			try {
				if(rs != null){
					rs.close();
				}
				
				if(st != null){
					st.close();
				}
			}catch(SQLException e){
				log.warn("Failed to deallocate resources", e);
			}
		}
	}
	
	ObjectNode[] listObjects() throws AnalysisException {
		ResultSet rs = null;
		List<ObjectNode> entriesRetrieved = new ArrayList<ObjectNode>();
		try {
			//retrieve table name list 
			log.info(String.format("Using schema %s to retrieve %s list", schemaName, objectLabel));
			// A null schema matches objects in every schema the driver exposes.
			rs = metaData.getTables(null, schemaName, null, new String[]{objectType});
			
			//parse result set
			while(rs.next()){
				String entryName = rs.getString("TABLE_NAME");

				//skip BIN$ objects
				if(!entryName.toUpperCase().startsWith("BIN$")){
					// Every listed object runs a COUNT query while listing, so listing costs one
					// query per object.
					entriesRetrieved.add(buildEntry(entryName));
				}
			}
		}catch (SQLException e) {
			String message = String.format("Error retrieving %s list", objectLabel);
			log.error(message, e);
			throw new AnalysisException(message, e);
		} finally {
			if(rs != null){
				try{
					rs.close();
				} catch(SQLException e){
					log.warn("Error while closing result set", e);
				}
			}
		}
		
		return entriesRetrieved.toArray(new ObjectNode[entriesRetrieved.size()]);
	}
	
	/**
	 * Run of the mill object creator
	 * 
	 * @param entryName name of a table or view
	 * @return A populated node
	 * @throws SQLException
	 */
	protected ObjectNode buildEntry(String entryName) throws SQLException{
		ObjectNode item = createEntry(entryName);
		item.setCount(countRows(entryName));
		
		return item;
	}
	
	/**
	 * Query the column list.
	 * 
	 * @param entryName Query this name
	 * @return A list of ColumnNodes
	 * @throws AnalysisException
	 */
	protected final ColumnNode[] queryColumns(String entryName) throws AnalysisException {
		ResultSet rs = null;
		List<ColumnNode> columnList = new ArrayList<ColumnNode>();
		try {
			// The name is a pattern here, so its wildcards are escaped, and the schema is the one
			// the objects were listed from.
			String escape = metaData.getSearchStringEscape();
			rs = metaData.getColumns(null, schemaName,
				entryName.replace("_", escape + "_").replace("%", escape + "%"), null);
			
			while(rs.next()){
				ColumnNode cn = readColumn(rs);
				decorateColumn(cn);
				columnList.add(cn);
			}												
		} catch (SQLException e) {
			String message = String.format("Error retrieving column list for %s %s", objectLabel, entryName);
			log.error(message, e);
			throw new AnalysisException(message, e);
		} finally {
			if(rs != null){
				try {
					rs.close();
				} catch (SQLException e) {
					log.warn("Failed to close result set. Check resources on the database server", e);
				}
			}
		}
		return columnList.toArray(new ColumnNode[columnList.size()]);
	}
	
	protected final ColumnNode readColumn(ResultSet rs) throws SQLException {
		String columnName = rs.getString("COLUMN_NAME");
		int dataType = rs.getInt("DATA_TYPE");
		String typeName = rs.getString("TYPE_NAME");
		int nullable = rs.getInt("NULLABLE");
		
		ColumnNode aColumn = new ColumnNode(columnName);
		// The JDBC type code is stored in the position field.
		aColumn.setPosition(dataType);
		aColumn.setTypeName(typeName);
		aColumn.setNullable(nullable == DatabaseMetaData.columnNullable);
		
		// getInt returns 0 for SQL NULL and autoboxing never yields null, so this branch always
		// runs and a missing scale becomes 0.
		Integer scale = rs.getInt("DECIMAL_DIGITS");
		if(scale != null){ 
			aColumn.setScale(scale.intValue());
			aColumn.setPrecision(rs.getInt("COLUMN_SIZE"));	
		}
		
		return aColumn;
	}
	
	protected abstract ObjectNode createEntry(String tableName);

	protected abstract void decorateColumn(ColumnNode node);

	protected void onEntryStart(String entryName) throws AnalysisException {
	}

	protected void onEntryEnd(String entryName) throws AnalysisException {
	}
}
