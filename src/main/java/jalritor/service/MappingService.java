package jalritor.service;

import java.io.IOException;
import java.util.List;

import jalritor.data.model.DriverMapping;
import jalritor.data.model.DriverSignature;

/**
 * Lists, saves, updates and deletes driver mappings and signatures.
 */
public interface MappingService {


   List<DriverMapping> listMappings() throws IOException;

    List<DriverSignature> listSignatures() throws IOException;

    /**
     * With overwrite, the stored mappings equal to this one are replaced; returns their paths.
     */
    List<String> saveMapping(DriverMapping dm, boolean overwrite) throws IOException;

    boolean addSignature(DriverSignature candidate) throws IOException;

    boolean deleteMapping(DriverMapping dm) throws IOException;

    void updateMapping(DriverMapping oldMapping, DriverMapping newMapping) throws IOException;

    void addMapping(DriverMapping m) throws IOException;

    void updateSignature(DriverSignature oldSignature, DriverSignature newSignature) throws IOException;

    boolean deleteSignature(DriverSignature s) throws IOException;
}
