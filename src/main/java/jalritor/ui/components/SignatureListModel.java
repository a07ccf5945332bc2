package jalritor.ui.components;

import javax.swing.DefaultListModel;

import jalritor.data.model.DriverSignature;
import jalritor.data.model.SignatureNode;

/**
 * List model which wraps added driver signatures in signature nodes;
 * other objects are ignored.
 *
 */
public class SignatureListModel extends DefaultListModel {

	@Override
	public void addElement(Object object) {
		if (object instanceof DriverSignature) {
			super.addElement(new SignatureNode((DriverSignature) object));
		}
	}
	
	
	
}
