/*
 * Loads classes from one URL. Only the constructor that takes a parent rejects URLs ending in a
 * slash, such as directory URLs.
 */
package jalritor.loader;

import java.net.URL;
import java.net.URLClassLoader;

public final class SingleUrlClassLoader extends URLClassLoader {

	public SingleUrlClassLoader(URL url) {
		super(new URL[] { url });
	}

	public SingleUrlClassLoader(URL url, ClassLoader parent) {
		super(new URL[] { url }, parent);
		if (url.toExternalForm().endsWith("/")) {
			throw new IllegalArgumentException("Only FILE URLS accepted");
		}
	}
}
