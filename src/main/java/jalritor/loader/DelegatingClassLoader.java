/*
 * URL class loader that starts with no URLs and gets jar files or directories added one at a time.
 * It can make itself the current thread's context loader and later restore the loader it replaced.
 * Failed class lookups fall back to that replaced loader.
 */
package jalritor.loader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Class loader over added paths and files that falls back to the context
 * class loader saved when it was installed.
 * 
 */
public class DelegatingClassLoader extends URLClassLoader {
	
	private ClassLoader savedContextLoader;

	public DelegatingClassLoader() {
		super(new URL[0]);
	}

	public void addPath(String path) throws MalformedURLException {
		addURL(new File(path).toURI().toURL());
	}

	public void addFile(File file) throws MalformedURLException {
		addURL(file.toURI().toURL());
	}

	/**
	 * Must run before a class missing from the added URLs is loaded, because savedContextLoader
	 * stays null until then.
	 */
	public void installContextLoader() {
		savedContextLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(this);
	}

	public void restoreContextLoader() {
		Thread.currentThread().setContextClassLoader(savedContextLoader);
	}

	@Override
	public Class loadClass(String name) throws ClassNotFoundException {
		try {
			return super.loadClass(name);
		} catch (NoClassDefFoundError e) {
			return savedContextLoader.loadClass(name);
		} catch (ClassNotFoundException e) {
			return savedContextLoader.loadClass(name);
		} catch (UnsupportedClassVersionError e) {
			// A class built for a newer Java version becomes a RuntimeException and is not retried
			// in the fallback loader.
			throw new RuntimeException("Bad class " + name, e);
		}
	}
	
	@Override
	public URL getResource(String name) {
    	try {
      		return super.getResource(name);
    	} catch (NoClassDefFoundError e) {
    		e.printStackTrace();
    		return savedContextLoader.getResource(name);
    	} catch (UnsupportedClassVersionError e) {
    		e.printStackTrace();
      		throw new RuntimeException("Bad class " + name, e);
    	}
  	}
}
