/*
 * Stores driver mappings and driver signatures as two XML files, read and written with Commons
 * Betwixt. Each list method parses a whole file into a sorted list. Each change method first calls
 * the matching list method, then opens the same file with a FileWriter, edits the list in memory
 * and writes all of it back under a "mappings" or "signatures" root. The read must come before the
 * open, because FileWriter truncates the file. Matching in contains and remove uses the model
 * classes' equals, and sorting uses their natural order.
 */
package jalritor.driver.store;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jalritor.exception.DriverException;
import jalritor.data.model.DriverMapping;
import jalritor.data.model.DriverSignature;
import jalritor.service.MappingService;

import org.apache.commons.betwixt.io.BeanReader;
import org.apache.commons.betwixt.io.BeanWriter;
import org.apache.log4j.Logger;

public class XmlDriverRepository implements MappingService {

	
	private static final Logger logger = Logger.getLogger(XmlDriverRepository.class);

	/**
	 * Paths of the two XML files, used as given; every call reopens them, and no content is cached
	 * between calls.
	 */
	private String mappingsFile;
	private String signaturesFile;

	public XmlDriverRepository(String mappingsFile, String signaturesFile) {
		this.mappingsFile = mappingsFile;
		this.signaturesFile = signaturesFile;
	}

	/**
	 * Binds the "mappings" root to ArrayList and its children to DriverMapping. With attributes
	 * for primitives turned off, primitive properties are read as child elements, matching how the
	 * writers below store them; mapIDs off drops Betwixt's id and idref attributes.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<DriverMapping> listMappings() throws IOException {
		
		logger.debug("Getting available drivers");

		FileReader reader = null;

		try {
			
			reader = new FileReader(mappingsFile);

			BeanReader beanReader = new BeanReader();
			
			beanReader.getXMLIntrospector().getConfiguration()
					.setAttributesForPrimitives(false);
			beanReader.getBindingConfiguration().setMapIDs(false);
			beanReader.registerBeanClass("mappings", ArrayList.class);
			beanReader.registerBeanClass(DriverMapping.class);

			List<DriverMapping> list = (List<DriverMapping>) beanReader
					.parse(reader);
			
			Collections.sort(list);

			logger.debug("Returning list of size " + list.size());

			return list;
			
		} catch (Exception e) {
			
			// A missing file, a parse error or a failed sort all become an IOException that
			// carries only the message; the original exception appears only in the debug log.
			logger.debug("Error: ", e );
			throw new IOException("Error when processing file: " + e.getMessage());
			
		} finally {

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.debug("Error closig driver mappings file", e);
				}
			}

		}

	}

	/**
	 * Reads the signatures file the same way as listMappings, except that the IOException keeps
	 * the original exception as its cause and the error is logged at error level.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<DriverSignature> listSignatures() throws IOException {

		logger.debug("Start getting driver signatures");
		FileReader reader = null;
		
		try {
			reader = new FileReader(new File(signaturesFile));

			BeanReader beanReader = new BeanReader();
			beanReader.getXMLIntrospector().getConfiguration()
					.setAttributesForPrimitives(false);
			beanReader.getBindingConfiguration().setMapIDs(false);
			beanReader.registerBeanClass("signatures", ArrayList.class);
			beanReader.registerBeanClass(DriverSignature.class);

			List<DriverSignature> list = (List<DriverSignature>) beanReader
					.parse(reader);
			
			Collections.sort(list);
			
			logger.debug("Returning list of size: " + list.size());
			return list;
		} catch (Exception e) {
			logger.error("Error: ", e);
			throw new IOException("Error when processing file",e);
		} finally {
			
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.debug("Error closig driver signatures file", e);
				}
			}
		}
	}

	/**
	 * Returns the path locations of entries removed because of overwrite. The list is empty when
	 * nothing equal existed or overwrite is false.
	 */
	@Override
	public List<String> saveMapping(DriverMapping mapping, boolean overwrite) throws IOException {

		logger.debug("Saving mapping: " + mapping);
		logger.debug("Overwriting existing mapping: " + overwrite);

		List<String> list = new ArrayList<String>();

		FileWriter writer = null;
		BeanWriter beanWriter = null;
		
		try {
			
			List<DriverMapping> mappingList = listMappings();
			
			logger.debug("Available mappings: " + mappingList);

			logger.debug("Checking if mapping allready exists");
			// indexOf finds the first equal entry. With overwrite, each pass removes one, so two
			// equal entries in the file give two paths in the result.
			while (mappingList.contains(mapping)) {
				
				logger.debug("Containing");
				DriverMapping existingMapping = mappingList
						.get(mappingList.indexOf(mapping));

				if (overwrite) {
					logger.debug("Adding to delete: " + existingMapping);
					list.add(existingMapping.getPathLocation());
					mappingList.remove(existingMapping);
				} else {
					logger.debug("Keeping both");
					// The path location is parsed as a millisecond timestamp; a non-numeric path
					// throws NumberFormatException before the writer below opens, so the file is
					// kept. Without overwrite nothing is removed from the list, so the loop ends
					// only if the renaming makes the entries unequal.
					existingMapping.setDisplayName(existingMapping.getDisplayName() + "(" + new Date(new Long(existingMapping.getPathLocation()))  + ")"); 
					mapping.setDisplayName(mapping.getDisplayName() + "(" + new Date(new Long(mapping.getPathLocation())) + ")" );
				}
				
			}

			// Opened only after the loop, so a NumberFormatException from the renaming branch
			// leaves the file as it was.
			writer = new FileWriter(mappingsFile);

			beanWriter = new BeanWriter(writer);
			beanWriter.getXMLIntrospector().getConfiguration()
					.setAttributesForPrimitives(false);
			beanWriter.getBindingConfiguration().setMapIDs(false);
			beanWriter.enablePrettyPrint();

			// Appended after any removals, so it takes the place of the removed entries; it is not
			// sorted here, but the next read sorts the list.
			mappingList.add(mapping);
			beanWriter.write("mappings", mappingList);
			beanWriter.flush();

		} catch (Exception e) {
			logger.debug("Error: ", e);
			throw new IOException(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					logger.debug("Error whileclosig driver mappings file", e);
				}
				
				if (beanWriter != null) {
					try {
						beanWriter.close();
					} catch (IOException lEx) { }
				}
			}
		}

		return list;
	}

	/**
	 * Appends the signature unless one with the same name, compared ignoring case, or an equal one
	 * exists. On a match, the file is rewritten with the list as it was read, and a
	 * DriverException follows; otherwise the method returns true.
	 */
	@Override
	public boolean addSignature(DriverSignature signature) throws IOException {
		
		logger.debug("Saving signature: " + signature);
		
		FileWriter writer = null;
		BeanWriter beanWriter = null;
		
		boolean sameName = false;
		try {
			
			List<DriverSignature> oldSignatures = listSignatures();

			// The file is truncated here, before the duplicate check, which is why the list is
			// written back even when nothing is added.
			writer = new FileWriter(signaturesFile);
			beanWriter = new BeanWriter(writer);
			beanWriter.getXMLIntrospector().getConfiguration()
					.setAttributesForPrimitives(false);
			beanWriter.getBindingConfiguration().setMapIDs(false);
			beanWriter.enablePrettyPrint();

			
			for (Iterator<DriverSignature> iter = oldSignatures.iterator(); iter
					.hasNext();) {
				DriverSignature element = iter.next();
				// Example: a stored name "Oracle" and a new name "ORACLE" match, so nothing is
				// added.
				if (element.getSignatureName().equalsIgnoreCase(
						signature.getSignatureName())) {
					sameName = true;
					break;
				}
			}
			
			// Covers entries that are equal by equals but have differently spelled names.
			if (sameName == false && oldSignatures.contains(signature)) {
				sameName = true;
			}
			if (sameName == false) {
				oldSignatures.add(signature);
			}

			beanWriter.write("signatures", oldSignatures);
			beanWriter.flush();

			// Thrown after the flush, so the rewrite completes first. The catch below rethrows it
			// unwrapped, while any other exception is wrapped in an IOException.
			if (sameName) {
				throw new DriverException("same signature exists");
			}

		} catch (DriverException clEx) {
			logger.debug("signature allready exisits");
			throw clEx;
		} catch (Exception ex) {
			throw new IOException(ex);
		} finally {

			if (writer != null) {
				
				try {
					beanWriter.flush();
					beanWriter.close();
					writer.close();
				} catch (Exception ie) {
					logger.debug("Error whileclosig driver mappings file", ie);
				}
			}
		}
		
		logger.debug("Signature successfuly saved");
		return true;
	}

	/**
	 * Removes only the first entry equal to the argument. It returns true even when nothing
	 * matched, in which case the file is rewritten unchanged.
	 */
	@Override
	public boolean deleteMapping(DriverMapping mapping) throws IOException {
		
		logger.debug("Removing driver: " + mapping);
		
		FileWriter writer = null;
		BeanWriter beanWriter = null;
		try {
			List<DriverMapping> mappingList = listMappings();

			writer = new FileWriter(mappingsFile);
			beanWriter = new BeanWriter(writer);
			beanWriter.getXMLIntrospector().getConfiguration()
					.setAttributesForPrimitives(false);
			beanWriter.getBindingConfiguration().setMapIDs(false);
			beanWriter.enablePrettyPrint();

			mappingList.remove(mapping);

			beanWriter.write("mappings", mappingList);
			beanWriter.flush();
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
					beanWriter.close();
				} catch (Exception lE) {}
			}
		}
		
		logger.debug("Driver removed successfuly");
		return true;

	}

	/**
	 * Same pattern for signatures: only the first equal entry is removed, and the result is true
	 * whether or not one matched.
	 */
	@Override
	public boolean deleteSignature(DriverSignature signature) throws IOException {
		
		logger.debug("Removing signature");
		
		FileWriter writer = null;
		BeanWriter beanWriter = null;
		try {
			List<DriverSignature> oldSignatures = listSignatures();

			writer = new FileWriter(signaturesFile);
			beanWriter = new BeanWriter(writer);
			beanWriter.getXMLIntrospector().getConfiguration()
					.setAttributesForPrimitives(false);
			beanWriter.getBindingConfiguration().setMapIDs(false);
			beanWriter.enablePrettyPrint();

			oldSignatures.remove(signature);

			beanWriter.write("signatures", oldSignatures);
			beanWriter.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IOException(ex);
		} finally {
			if (writer != null) {
				try {
					writer.close();
					beanWriter.close();
				} catch (Exception ie) { }
			}
		}
		
		logger.debug("Signature removed succesffuly");
		return true;
	}

	/**
	 * Removes the first entry equal to orgMapping and appends newMapping; if orgMapping is absent,
	 * this only adds newMapping.
	 */
	@Override
	public void updateMapping(DriverMapping orgMapping, DriverMapping newMapping)
			throws IOException {

		
		logger.debug("Updating maping: " + orgMapping + ", with the following: " + newMapping);
		
		FileWriter writer = null;
		BeanWriter beanWriter = null;
		try {
			List<DriverMapping> mappingList = listMappings();
			writer = new FileWriter(mappingsFile);
			beanWriter = new BeanWriter(writer);
			beanWriter.getXMLIntrospector().getConfiguration()
					.setAttributesForPrimitives(false);
			beanWriter.getBindingConfiguration().setMapIDs(false);
			beanWriter.enablePrettyPrint();

			mappingList.remove(orgMapping);
			mappingList.add(newMapping);

			beanWriter.write("mappings", mappingList);
			
			beanWriter.flush();
			
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IOException(ex);
		} finally {
			if (writer != null) {
				try {
					writer.close();
					beanWriter.close(); 
				} catch (Exception ie) { }
			}
		}
	}

	/**
	 * Appends without the duplicate handling of saveMapping, so entries equal to existing ones can
	 * be stored.
	 */
	@Override
	public void addMapping(DriverMapping newMapping) throws IOException {
		
		logger.debug("Saving new mapping: " + newMapping);
		
		FileWriter writer = null;
		BeanWriter beanWriter = null;
		try {
			List<DriverMapping> mappingsList = listMappings();
			writer = new FileWriter(mappingsFile);
			beanWriter = new BeanWriter(writer);
			beanWriter.getXMLIntrospector().getConfiguration()
					.setAttributesForPrimitives(false);
			beanWriter.getBindingConfiguration().setMapIDs(false);
			beanWriter.enablePrettyPrint();

			mappingsList.add(newMapping);

			beanWriter.write("mappings", mappingsList);
			beanWriter.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new IOException(ex);
		} finally {
			if (writer != null) {
				try {
					writer.close();
					beanWriter.close(); 
				} catch (Exception ie) {}
			}
		}

	}

	/**
	 * Skips the name check of addSignature, so the new signature can share a name with another
	 * entry.
	 */
	@Override
	public void updateSignature(DriverSignature oldSignature,
			DriverSignature newSignature) throws IOException {
		
		logger.debug("Updating signature: " + oldSignature + ", with: " + newSignature);
		
		FileWriter writer = null;
		BeanWriter beanWriter = null;
		try {
			List<DriverSignature> oldSignatures = listSignatures();

			writer = new FileWriter(signaturesFile);
			beanWriter = new BeanWriter(writer);
			beanWriter.getXMLIntrospector().getConfiguration()
					.setAttributesForPrimitives(false);
			beanWriter.getBindingConfiguration().setMapIDs(false);
			beanWriter.enablePrettyPrint();

			oldSignatures.remove(oldSignature);
			oldSignatures.add(newSignature);

			beanWriter.write("signatures", oldSignatures);
			beanWriter.flush();
		} catch (Exception ex) {
			throw new IOException(ex);
		} finally {
			if (writer != null) {
				try {
					writer.close();
					beanWriter.close(); 
				} catch (Exception ie) { 
					logger.debug("Error whileclosig driver mappings file", ie);
				}
			}
		}
	}
}
