/*
 * Handles the file work for driver storage: resolving names under a drivers directory whose path
 * comes from the UiHelper message "drivers_dir", deleting, copying and reading files whole,
 * hashing them with SHA-1, and reading class path resources through a Spring ResourceLoader. The
 * UiHelper must be set through setUtil and the loader through setResourceLoader before the methods
 * that use them are called. One SHA-1 digest is shared by every instance, and readFile and
 * readStream are static helpers reused by the copy, hash and resource methods.
 */
package jalritor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import jalritor.ui.util.UiHelper;

import org.apache.log4j.Logger;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

public class FileManager implements ResourceLoaderAware {

	private static final Logger LOG = Logger.getLogger(FileManager.class);

	private UiHelper util;

	private static final String FILE_SEPARATOR = System.getProperty("file.separator");

	/**
	 * The static digest is shared by all instances; MessageDigest is not thread-safe, so
	 * digestFile holds its lock while hashing.
	 */
	private static MessageDigest digest;

	private ResourceLoader resourceLoader;

	static {
		// Without SHA-1 the class cannot be initialized at all, so loading it fails with
		// ExceptionInInitializerError instead of later digest calls failing.
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public void setResourceLoader(ResourceLoader resourceLoader) {
		this.resourceLoader = resourceLoader;
		LOG.debug("Resource loader now set to " + this.resourceLoader);
	}

	/**
	 * Deletes the File in the indicated list of Strings.
	 *
	 * @param fileNames a List of Strings that represent the names of Files
	 */
	public void deleteFiles(List<String> fileNames) {
		for (String fileName : fileNames) {
			LOG.debug("DELETING: " + fileName);
			// The path is relative to the working directory, for example "./" plus the drivers_dir
			// message plus "/" plus the name; a false result from delete is only logged, never
			// thrown.
			File file = new File("." + FILE_SEPARATOR + getUtil().getMessage("drivers_dir") + FILE_SEPARATOR + fileName);
			try {
				boolean deleted = file.delete();
				LOG.debug("File removed: " + deleted);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns how many files were deleted; with three files of which one cannot be removed, the
	 * result is 2 and one warning is logged.
	 */
	public int deleteAll(List<File> files) {

		int count = 0;
		for (File file : files) {
			if (file.delete()) {
				count++;
			} else {
				LOG.warn("Failed to delete " + file);
			}
		}
		return count;
	}

	public File getDriversDir() {
		// The drivers_dir message is resolved against the working directory, so a relative setting
		// becomes an absolute path.
		return new File(util.getMessage("drivers_dir")).getAbsoluteFile();
	}

	/**
	 * An absolute name is kept as given, a relative one such as "a.jar" becomes drivers dir plus
	 * "a.jar"; the file need not exist, but an existing directory throws.
	 */
	public File resolveFile(String fileName) {
		File abs = new File(fileName);
		if (!abs.isAbsolute()) {
			abs = new File(getDriversDir(), fileName);
		}
		if (abs.isDirectory()) {
			throw new RuntimeException("Invalid filesystem configuration - directory found!!!");
		}
		return abs;
	}

	public void copyFile(File src, File dest) throws IOException {

		LOG.debug("Entering in copy() method");
		OutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			// The whole source is read into memory and written in one call, so memory use grows
			// with file size.
			out.write(readFile(src));
			LOG.debug("File: " + src.getName() + " was succesfully copied");
		} catch (FileNotFoundException e) {
			LOG.debug("File: " + src + " not found", e);
			throw e;
		} catch (IOException e) {
			LOG.debug("Error occured during the copy: " + src, e);
			throw e;
		} finally {
			if (out != null) {
				out.flush();
				out.close();
			}
		}
	}

	public byte[] digestFile(File file) throws IOException {
		// The file is read into memory whole and hashed in one call; digest() also resets the
		// shared digest, so each call starts from empty state and yields a 20-byte SHA-1 hash.
		byte[] content = readFile(file);
		byte[] hash;
		synchronized (digest) {
			hash = digest.digest(content);
		}
		content = null;
		return hash;
	}

	public static byte[] readFile(File file) throws IOException {
		byte[] content = null;
		InputStream in = null;
		try {
			in = new FileInputStream(file);

			long len = file.length();
			// The array index is an int, so longer files cannot fit in one array and are rejected.
			if (len > Integer.MAX_VALUE) {
				throw new IOException("File is too large to process");
			}
			content = new byte[(int) len];
			int off = 0;
			int bytesRead = 0;
			// read may return fewer bytes than asked, so the loop keeps filling from off until the
			// array is full or read returns -1 at end of file; an empty file skips the loop and
			// yields a zero-length array.
			while (off < content.length && (bytesRead = in.read(content, off, content.length - off)) >= 0) {
				off += bytesRead;
			}

			// Ending early means fewer bytes arrived than the length reported before reading, so
			// no partly filled array is returned.
			if (off < content.length) {
				throw new IOException("Could not completely read file " + file.getName());
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}

		return content;

	}

	/**
	 * Reads until read returns 0 or -1 without closing the stream. The result starts at 8192 bytes
	 * and grows to twice the needed size: after one full 8192-byte chunk, a second one needs 16384
	 * and the array grows to 32768. It is trimmed to the exact count at the end, and an empty
	 * stream gives a zero-length array.
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		byte[] returnValue = null;
		byte[] buffer = new byte[8192];
		int bytesRead = 0, pos = 0;
		while ((bytesRead = in.read(buffer)) > 0) {
			if (returnValue == null) {
				returnValue = new byte[8192];
			}
			// grow the buffer before copying the next chunk into it
			if (pos + bytesRead > returnValue.length) {
				byte grown[] = new byte[(pos + bytesRead) * 2];
				System.arraycopy(returnValue, 0, grown, 0, pos);
				returnValue = grown;

			}
			System.arraycopy(buffer, 0, returnValue, pos, bytesRead);
			pos += bytesRead;

		}
		if (returnValue == null) {
			returnValue = new byte[0];
		} else if(pos < returnValue.length) {
			byte trimmed []= new byte[pos];
			System.arraycopy(returnValue, 0, trimmed, 0, pos);
			returnValue = trimmed;
		}
		return returnValue;
	}

	/**
	 *
	 * @param path the resource path, resolved against the class path
	 * @return the inputstream for the resolved resource.
	 * @throws java.io.IOException if the resource does not exist
	 */
	public InputStream openClasspathResource(String path) throws IOException {
		// The "classpath:" prefix makes the Spring loader look the path up on the class path; the
		// caller must close the returned stream.
		final Resource resourceRef = resourceLoader.getResource("classpath:" + path);
		if (resourceRef.exists()) {

			return resourceRef.getInputStream();
		} else {
			throw new IOException(path + " not found in the class path!");
		}

	}

	public String readClasspathString(String resourcePath) throws IOException {
		InputStream in = openClasspathResource(resourcePath);
		byte[] b = readStream(in);
		try {
			// A failure to close is only logged, because the bytes are already read in full.
			in.close();
		} catch (IOException ignored) {
			LOG.warn("Couldn't close stream " + in, ignored);
		}
		// The bytes are decoded as UTF-8 regardless of the platform's default charset.
		return new String(b, "UTF-8");
	}

	public UiHelper getUtil() {
		return util;
	}

	public void setUtil(UiHelper util) {
		this.util = util;
	}
}
