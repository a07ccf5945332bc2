package jalritor.util;

/**
 * A dotted version number such as 1.10.2, ordered part by part as numbers, so 1.10 is newer
 * than 1.9. A missing part counts as 0, so 1.2 equals 1.2.0.
 */
public final class Version implements Comparable<Version> {

	private final int[] parts;

	private Version(int[] parts) {
		this.parts = parts;
	}

	/**
	 * Throws IllegalArgumentException for null or for text that is not dotted numbers.
	 */
	public static Version parse(String text) {
		// Surrounding spaces are trimmed first. The pattern then rejects empty text, signs, inner
		// spaces and leading or trailing dots.
		if (text == null || !text.trim().matches("\\d+(\\.\\d+)*")) {
			throw new IllegalArgumentException("Not a version: " + text);
		}
		String[] split = text.trim().split("\\.");
		int[] parts = new int[split.length];
		for (int i = 0; i < split.length; i++) {
			// A part beyond int range, such as 99999999999, passes the pattern, but parseInt then
			// throws NumberFormatException, which is an IllegalArgumentException.
			parts[i] = Integer.parseInt(split[i]);
		}
		return new Version(parts);
	}

	@Override
	public int compareTo(Version other) {
		for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
			int mine = i < parts.length ? parts[i] : 0;
			int theirs = i < other.parts.length ? other.parts[i] : 0;
			if (mine != theirs) {
				// 1.10 against 1.9 gives 1, since 10 > 9 at index 1. 1.2 against 1.2.0 runs out of
				// differences and returns 0.
				return mine < theirs ? -1 : 1;
			}
		}
		return 0;
	}
}
