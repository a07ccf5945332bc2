/*
 * Thrown when no schema matches the user name. It keeps that name and the list of schemas
 * searched, but sets no message.
 */
package jalritor.exception;

import java.util.List;

public class SchemaNotFoundException extends Exception{
	private List<String> schemaNames;
	private String userName;
	
	public SchemaNotFoundException(String userName, List<String> schemaNames) {
		this.userName = userName;
		this.schemaNames = schemaNames;
	}
	
	public List<String> getSchemaNames() {
		return schemaNames;
	}
	
	public String getUserName() {
		return userName;
	}
	
}
