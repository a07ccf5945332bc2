/*
 * Runs one analysis of a DatabaseAnalyzer: it connects through the ServiceManager's driver manager
 * service, builds the tree, and in finally disconnects if a connection exists. Any failure,
 * including a connect error, reaches the caller as an AnalysisException. It also creates a
 * ColumnMatcher against an earlier result, and a MatchFlagger.
 */
package jalritor.core.analysis;

import jalritor.context.ServiceManager;
import jalritor.schema.tree.NodeVisitor;

import org.apache.log4j.Logger;

public class ConnectionAnalyzer {
	private static Logger log = Logger.getLogger(ConnectionAnalyzer.class);
	
	private ServiceManager config;
	
	public ConnectionAnalyzer(ServiceManager config) {
		this.config = config;
	}
	
	public final AnalysisResult analyze(DatabaseAnalyzer schemaAnalyzer) throws AnalysisException {
		AnalysisResult result;
		
		// 1. Connect to the database.
		try {
			
			log.info("Analyzing connection " + schemaAnalyzer);
			
			schemaAnalyzer.connect(config.getDriverManagerService());
			log.debug("Connection successfully established");
				
			// 2. Fetch column details.
			result = schemaAnalyzer.analyze();
			
			log.info("Connection succesfully analyzed: "+ schemaAnalyzer);
			log.info(result.getTableCount() + " table(s) discovered");
		} catch(Exception e){
			log.warn("There was an error compiling connection", e);
			//wrap the exception because we can only throw AnalysisException
			throw new AnalysisException(e);
		} finally {
			try{
				if(schemaAnalyzer.isConnected()){
					// Disconnect errors are only logged, so they replace neither the result nor
					// the exception being thrown.
					schemaAnalyzer.disconnect();
				}
			}catch(Exception e){
				log.warn("Error while disconectiong: ",e);
			}
		}
		
		return result;
	}
	
	public ColumnMatcher createMatcher(AnalysisResult last){
		return new ColumnMatcher(last);
	}
	
	public NodeVisitor createFlagger(){
		return new MatchFlagger();
	}

}
