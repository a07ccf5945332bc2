package jalritor.loader;

import org.springframework.core.io.DefaultResourceLoader;

/**
 * Spring resource loader that resolves resources through the class loader
 * given at construction.
 * 
 */
public class ClassLoaderResourceLoader extends DefaultResourceLoader {
	
  private ClassLoader parentClassLoader;

  /**
   * The loader is only stored and exposed; the default resource loading is left unchanged.
   */
  public ClassLoaderResourceLoader(ClassLoader loader) {
    this.parentClassLoader = loader;
  }

  public ClassLoader getClassLoader() {
    return parentClassLoader;
  }
}
