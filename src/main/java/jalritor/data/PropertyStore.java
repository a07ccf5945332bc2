/*
 * Holds a replaceable PropertyMap that starts out empty, so getStore returns null only after
 * setStore(null).
 */
package jalritor.data;

public class PropertyStore {

    private PropertyMap store = new PropertyMap();

    public final PropertyMap getStore() {
        return store;
    }

    public final void setStore(PropertyMap map) {
        store = map;
    }
}
