/*
 * Pairs a fixed file with a driver configuration set after construction; getModel returns null
 * until setModel has been called.
 */
package jalritor.service;

import java.io.File;

import jalritor.data.model.DriverConfig;

public class FileBinding {
    private DriverConfig model;
    private final File file;

    public FileBinding(File file) {
        this.file = file;
    }

    public void setModel(DriverConfig model) {
        this.model = model;
    }

    public File getFile() {
        return file;
    }

    public DriverConfig getModel() {
        return model;
    }
}
