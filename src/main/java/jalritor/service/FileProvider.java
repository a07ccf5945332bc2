/*
 * Supplies a file on demand; obtaining it may fail with IOException.
 */
package jalritor.service;

import java.io.File;
import java.io.IOException;

public interface FileProvider {
    File getFile() throws IOException;
}
