/*
 * File chooser filter that shows directories and files whose canonical path ends in lowercase .zip
 * or .jar.
 */
package jalritor.ui.util;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

public class JarZipFileFilter extends FileFilter {
    private final static Logger logger = Logger.getLogger(JarZipFileFilter.class);

    @Override
    public boolean accept(File f) {
    	try {
        // The suffix test is case-sensitive, so FILE.JAR is hidden. If resolving the canonical
        // path fails, a warning is logged and the file is hidden.
        if (f.isDirectory() || f.getCanonicalPath().endsWith(".zip") || f.getCanonicalPath().endsWith(".jar")) {
            return true;
        }
    	} catch (IOException e) {
    		logger.warn("Error when selecting files", e);
    	}
        return false;
    }

    @Override
    public String getDescription() {
        return "*.jar, *.zip";
    }
}
