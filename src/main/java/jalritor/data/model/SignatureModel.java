/*
 * Subclass of BaseModel that adds no state or behaviour of its own.
 */
package jalritor.data.model;

public class SignatureModel extends BaseModel {}
