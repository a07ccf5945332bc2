/*
 * Maps a comparison match type to a row status: EXACT gives EQUAL, PARTIAL gives DIFF, and any
 * other type gives NONE.
 */
package jalritor.ui.components;

import jalritor.schema.tree.Comparison.MatchType;

public enum DiffStatus {
	
	EQUAL, NONE, DIFF;
	
	public static DiffStatus fromMatchLevel(MatchType matchLevel) {
		switch (matchLevel) {
		case EXACT:
			return EQUAL;
		case PARTIAL:
			return DIFF;
		default:
			return NONE;
		}
	}

}
