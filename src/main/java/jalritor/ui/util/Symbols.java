/*
 * Single-letter char constants. As interface fields they are implicitly public static final
 * compile-time constants, so implementing classes can use them unqualified. SECOND_KEY_A,
 * SECOND_KEY_D and SECOND_KEY_O hold the same values as KEY_A, KEY_D and KEY_O.
 */
package jalritor.ui.util;

/**
 * Letter constants; some letters appear twice under different names.
 *
 */
public interface Symbols {
	
	public final static char KEY_C = 'C';
	
	public final static char KEY_T = 'T';
	
	public final static char KEY_H = 'H';
	
	public final static char KEY_O = 'O';
	
	public final static char KEY_N = 'N';
	
	public final static char KEY_A = 'A';
	
	public final static char KEY_G = 'G';
	
	public final static char KEY_D = 'D';
	
	public final static char KEY_S = 'S';
	
	public final static char SECOND_KEY_A = 'A';
	
	public final static char KEY_E = 'E';
	
	public final static char SECOND_KEY_D = 'D';
	
	public final static char KEY_L = 'L';
	
	public final static char SECOND_KEY_O = 'O';
	
	public final static char KEY_X = 'X';
	
	public final static char KEY_R = 'R';
	
	public final static char KEY_U = 'U';
	
}
