/*
 * Wraps a DriverSignature and presents it by signature name through toString, which needs a
 * non-null signature; unlike DbmsNode it defines no equality.
 */
package jalritor.data.model;

public class SignatureNode {

    private DriverSignature signature;

    public SignatureNode(DriverSignature s) {
        signature = s;
    }

    public DriverSignature getSignature() {
        return signature;
    }

    public void setSignature(DriverSignature s) {
        signature = s;
    }

    @Override
    public String toString() {
        return signature.getSignatureName();
    }
    
}
