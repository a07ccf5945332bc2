package jalritor.loader;

/**
 * Enum mapping all the possible menu actions
 * 
 */
public enum MenuAction {
	/**
	 * Actions offered by the application menu.
	 */
	MANAGE_DRIVER, NEW_COMPARISON, ADD_NEW_DRIVER, EDIT_DRIVER, MANAGE_SIGNATURES, ADD_NEW_SIGNATURE, EDIT_SIGNATURE, ABOUT_BOX, REBUILD_DRIVER_DB;
}
