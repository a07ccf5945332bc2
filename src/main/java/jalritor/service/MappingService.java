package jalritor.service;

import java.io.IOException;
import java.util.List;

import jalritor.data.model.DriverMapping;
import jalritor.data.model.DriverSignature;

/**
 * Lists, checks, updates and deletes driver mappings and signatures.
 */
public interface MappingService {


   List<DriverMapping> listMappings() throws IOException;

    List<DriverSignature> listSignatures() throws IOException;

    /**
     * The absolute flag chooses absolute or plain driver names.
     */
    List<String> listDriverNames(DriverMapping dm, boolean absolute) throws IOException;

    boolean hasSignature(DriverSignature candidate) throws IOException;

    boolean hasMapping(DriverMapping dm) throws IOException;

    void updateMapping(DriverMapping oldMapping, DriverMapping newMapping) throws IOException;

    void deleteMapping(DriverMapping m) throws IOException;

    void updateSignature(DriverSignature oldSignature, DriverSignature newSignature) throws IOException;

    boolean deleteSignature(DriverSignature s) throws IOException;
}
