/*
 * Wraps a private string-to-string HashMap behind lookup, which returns null for a key that is
 * absent.
 */
package jalritor.data;

import java.util.HashMap;
import java.util.Map;

public class PropertyMap {

    private Map<String, String> entries = new HashMap<String, String>();

    public String lookup(String key) {
        return entries.get(key);
    }

}
