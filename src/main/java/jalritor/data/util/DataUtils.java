/*
 * Has no members; the private constructor prevents instances.
 */
package jalritor.data.util;

public class DataUtils {

    private DataUtils() {}

}
