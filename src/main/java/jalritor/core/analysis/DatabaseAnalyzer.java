/*
 * Opens a connection through a ConnectionFactory and reads the database metadata into a tree. The
 * tree is a RootNode named after the connection template, holding one TableNode or ViewNode per
 * object with that object's columns beneath it. analyze reads metadata from the stored connection,
 * so connect must run first. Tables are collected before views, each by its own
 * AbstractObjectAnalyzer through the shared populateEntries. An interrupt of the current thread
 * stops collection between objects and leaves a partial tree.
 */
package jalritor.core.analysis;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jalritor.schema.tree.ColumnNode;
import jalritor.schema.tree.ObjectNode;
import jalritor.schema.tree.RootNode;
import jalritor.schema.tree.SchemaNode;
import jalritor.connection.ConnectionFactory;
import jalritor.connection.ConnectionException;
import jalritor.data.model.ConnectionTemplate;
import jalritor.exception.SchemaNotFoundException;

import org.apache.log4j.Logger;

public class DatabaseAnalyzer {
	private static final Logger log = Logger.getLogger(DatabaseAnalyzer.class);
	private ConnectionTemplate connectionInfo;
	private final ConnectionFactory connectionFactory;
	private Connection connection;
	
	public DatabaseAnalyzer(ConnectionTemplate connectionInfo, ConnectionFactory connectionFactory) {
		this.connectionInfo = connectionInfo;
		this.connectionFactory = connectionFactory;
	}
	
	public final ConnectionTemplate getConnectionInfo(){
		return connectionInfo;
	}

	public void connect(ConnectionFactory cf) throws ConnectionException {
			connection = connectionFactory.connect(getConnectionInfo());
	}
	
	public boolean isConnected(){
		return connection != null;
	}
	
	public void disconnect(){
		if(!isConnected()){
			log.warn("Calling disconnect() on closed connection");
			return;
		}
		
		try {
			connectionFactory.disconnect(connection);
		}catch(ConnectionException e){
			log.warn("Connectivity issue when closing connection.Check resources on the database server", e);
		} finally {
			// Cleared in finally, so isConnected returns false even when the factory fails to
			// close the connection.
			connection = null;
		}
	}
	
	public AnalysisResult analyze() throws Exception{
		DatabaseMetaData metaData = getMetaData();
		
		RootNode rootNode = new RootNode(connectionInfo.getTemplate());

		String schemaName = null;
		// Oracle connections with no URL look up the schema by user name. Every other case passes
		// a null schema, which the JDBC metadata calls treat as no schema filter.
		if(connectionInfo.usesOracle() && connectionInfo.getUrl() == null){
			schemaName = findSchemaName(metaData);
		}

		collectTables(rootNode, metaData, schemaName);
		collectViews(rootNode, metaData, schemaName);
		
		return new AnalysisResult(rootNode);
	}

	
	void collectTables(SchemaNode rootNode, DatabaseMetaData metaData, String schemaName) throws AnalysisException {
		// isInterrupted does not clear the flag, so after an early return here collectViews
		// returns early as well.
		if(Thread.currentThread().isInterrupted()){
			return;
		}

		log.info("Processing tables ...");
		
		AbstractObjectAnalyzer tableAnalyzer = new TableAnalyzer(metaData, connection, schemaName);		
		populateEntries(rootNode, tableAnalyzer);
	}
	
	void collectViews(SchemaNode rootNode, DatabaseMetaData metaData, String schemaName) throws AnalysisException {
		if(Thread.currentThread().isInterrupted()){
			return;
		}

		log.info("Processing views ...");
		
		AbstractObjectAnalyzer viewAnalyzer = new ViewAnalyzer(metaData, connection, schemaName);
		
		populateEntries(rootNode, viewAnalyzer);
	}
	
	/**
	 * Actual table processing, reused for views.
	 * 
	 * @param rootNode
	 * @param analyzer
	 * @throws AnalysisException
	 */
	void populateEntries(SchemaNode rootNode, AbstractObjectAnalyzer analyzer) throws AnalysisException {
		analyzer.beforeAnalysis();
		
		// listObjects reads every name and row count up front. The interrupt check stops only the
		// column pass, and items after the break are never added to the tree.
		for(ObjectNode item : analyzer.listObjects()){
			if(Thread.currentThread().isInterrupted()){
				log.info("Cancelled; stop processing");
				break;
			}

			String name = item.getName();
			// Must come before listColumns, because TableAnalyzer loads the column options here
			// and decorateColumn reads them. onEntryEnd then clears them before the next table.
			analyzer.onEntryStart(name);
			rootNode.add(item);
			
			ColumnNode[] columns = analyzer.listColumns(name);
			
			for(ColumnNode aColumn: columns){
				item.add(aColumn);
			}

			analyzer.onEntryEnd(name);
		}
	}
	
	String findSchemaName(DatabaseMetaData metaData) throws SchemaNotFoundException, AnalysisException {
		log.debug("We need to check the schema name against the list");
		log.debug("Checking user name " + connectionInfo.getUser());
		
		String result = null;
		
		List<String> schemas = listSchemas(metaData);
		for(Iterator<String> e = schemas.iterator(); e.hasNext();){
			String schemaName = e.next();
			// The comparison ignores case but returns the database's spelling, so user "app" finds
			// schema "APP".
			if(schemaName.equalsIgnoreCase(connectionInfo.getUser())){
				result = schemaName;
				break;
			}
		}

		if(result == null){
			// The exception carries the sorted list of schemas that was searched.
			throw new SchemaNotFoundException(connectionInfo.getUser(), schemas);
		}
		
		return result;
	}
	
	List<String> listSchemas(DatabaseMetaData metaData) throws AnalysisException {
		ResultSet rs = null;
		List<String> schemas = new ArrayList<String>();
		try {
			rs = metaData.getSchemas();
			while(rs.next()){
				schemas.add(rs.getString("TABLE_SCHEM"));
			}
		}catch (SQLException e) {
			log.error("Failed to retrieve schema list", e);
			throw new AnalysisException("Failed to retrieve schema list", e);
		} finally {
			if(rs != null){
				try{
					rs.close();
				} catch(SQLException e){
					log.warn("Error while closing result set", e);
				}
			}
		}
		
		// Sorted in natural String order, which is case-sensitive.
		Collections.sort(schemas);
		return schemas;
	}
	
	DatabaseMetaData getMetaData() throws AnalysisException {
		try {
			return connection.getMetaData();
		}catch(SQLException e){
			log.error("Error retrieving connection metadata", e);
			throw new AnalysisException("Error retrieving connection metadata", e);
		}
	}
	
	void reset() throws SQLException{
	}
	
	/**
	 * Schema to use for the given connection: the supplied one or the user name
	 * for Oracle, else null.
	 * 
	 * @param h
	 * @return
	 */
	String resolveSchema(ConnectionTemplate h){
		// For Oracle the URL field serves as the schema name when it is set, otherwise the user
		// name; other databases get null, meaning no schema filter.
		if(h.usesOracle()){
			String schemaName = null;
			if(h.getUrl() == null){
				log.debug("Schema name not specified, using the user name: "+ h.getUser());
				schemaName = h.getUser();
			} else {
				schemaName = h.getUrl();
				log.debug("Schema name supplied, using: "+ h.getUrl());
			}
			
			return schemaName;
		}
		
		return null;
	}
}
