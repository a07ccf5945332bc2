/*
 * Lists, adds, deletes and updates driver signatures by passing each call straight to a
 * MappingService, which must be set through setXmlService before any call; results and
 * IOExceptions come back unchanged.
 */
package jalritor.driver.store;

import java.io.IOException;
import java.util.List;

import jalritor.data.model.DriverSignature;
import jalritor.service.MappingService;
import jalritor.service.SignatureService;

/**
 * Works directly with the {@link MappingService} back end.
 * 
 */
public class XmlSignatureStore implements SignatureService {

    private MappingService xmlService;

    @Override
    public List<DriverSignature> findAllSignatures() throws IOException {
       return xmlService.listSignatures();
    }

    public MappingService getXmlService() {
        return xmlService;
    }

    public void setXmlService(MappingService xmlService) {
        this.xmlService = xmlService;
    }

    @Override
    public boolean deleteSignature(DriverSignature sig) throws IOException {
        return xmlService.deleteSignature(sig);
    }

    @Override
    public boolean addSignature(DriverSignature sig) throws IOException {
        return xmlService.addSignature(sig);
    }

    @Override
    public void updateSignature(DriverSignature selected, DriverSignature newSignature) throws IOException {
        xmlService.updateSignature(selected, newSignature);
    }
}
