/*
 * Its execute method has an empty body, so calling it does nothing.
 */
package jalritor.util;

import org.apache.log4j.Logger;

public final class Placeholder {
	
	private static final Logger LOG = Logger.getLogger(Placeholder.class);
	
	public void execute() {
	}

}
