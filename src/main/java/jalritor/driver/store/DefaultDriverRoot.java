/*
 * Resolves the driver store root as a "drivers" folder inside an application folder in the user's
 * home directory. It creates the folders on first use and throws an IOException if they still do
 * not exist afterwards.
 */
package jalritor.driver.store;

import java.io.File;
import java.io.IOException;

import jalritor.service.FileProvider;

import org.apache.log4j.Logger;

public class DefaultDriverRoot implements FileProvider{

	private static String homeEnvVar = "DB_COMPARE_HOME";
	private static String appFolderName = "JalriTor";
	private String driversFolderName = "drivers";

	private static Logger LOGGER = Logger.getLogger(DefaultDriverRoot.class);
	
	@Override
	public File getFile() throws IOException {
		
		File f = new File(System.getProperty("user.home"),
				appFolderName);
		File result = new File(f, driversFolderName);

		if (!result.isDirectory()) {
			LOGGER.warn("Folder " + result
					+ " doesn't exist, creating it now.");
			result.mkdirs();

			// The return value of mkdirs is ignored, so this second check alone decides success.
			if (!result.isDirectory()) {
				throw new IOException("Failed to create " + result);
			}
		}

		LOGGER.info("Using " + result
				+ " as the driver store root.");
		return result;

	}

}
