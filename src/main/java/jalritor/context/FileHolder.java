/*
 * Holds one mutable File, set directly or built from a path; if building from the path throws, the
 * previous file is kept.
 */
package jalritor.context;

import java.io.File;

public class FileHolder {

    private File file;

    public File getFile() {
        return file;
    }
    public void setFile(File newFile) {
        file = newFile;
    }

    public void setFileFromPath(String path) {

        try {
            file = new File(path);
        } catch(Exception ignore) {}
    }
}
