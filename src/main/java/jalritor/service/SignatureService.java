/*
 * Declares listing, adding, deleting and replacing driver signatures; each may fail with
 * IOException, and add and delete report a boolean result.
 */
package jalritor.service;

import java.io.IOException;
import java.util.List;

import jalritor.data.model.DriverSignature;

public interface SignatureService {

	List<DriverSignature> findAllSignatures() throws IOException;

	boolean deleteSignature(DriverSignature signature) throws IOException;

	boolean addSignature(DriverSignature signature) throws IOException;

	void updateSignature(DriverSignature old, DriverSignature newc) throws IOException;
}
