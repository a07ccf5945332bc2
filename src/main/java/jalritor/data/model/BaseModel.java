package jalritor.data.model;

/**
 * Base class for models
 */
public class BaseModel {}
