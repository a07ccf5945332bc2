/*
 * Keeps loaded JDBC drivers in a map keyed by name, next to a driver archive configuration.
 * getDriver returns null for any key never cached, and caching under a used key keeps the newer
 * driver.
 */
package jalritor.service;

import java.sql.Driver;
import java.util.HashMap;
import java.util.Map;

import jalritor.loader.DriverArchive;

import org.apache.log4j.Logger;

public class DriverCache {

	private static Logger LOG = Logger.getLogger(DriverCache.class);

	private Map<String, Driver> driverCache = new HashMap<String, Driver>(8);

	private DriverArchive configuration;

	public DriverArchive getConfiguration() {
		return configuration;
	}

	public void setConfiguration(DriverArchive configuration) {
		this.configuration = configuration;
	}

	public Driver getDriver(String n) {
		return driverCache.get(n);
	}

	public void cacheDriver(String fqn, Driver driver) {
		// put returns the driver it replaced, so a non-null result means this key was cached
		// before; the warning is logged but the new driver still stays.
		Driver previous = driverCache.put(fqn, driver);
		if (previous != null) {
			LOG.warn("cacheDriver() called for q FQN that already has a cached driver.Cached driver is:" + previous + "; New value is:" + driver);
		}
	}
}
