/*
 * Holds thirty-nine named int values in public static, non-final fields. By value, the lowercase
 * names text_appearance_a to text_appearance_z come first and the uppercase names A to M follow.
 * The one exception is text_appearance_C (2132084120), which lies between A (2132084118) and B
 * (2132084124) rather than after B.
 */
package app.resources;

public abstract class TextAppearanceIds {

	/**
	 * text_appearance_A, at 2132084118, follows text_appearance_z (2132084106) with a gap of
	 * twelve.
	 */
	public static int text_appearance_A = 2132084118;
	public static int text_appearance_B = 2132084124;
	public static int text_appearance_C = 2132084120;
	public static int text_appearance_D = 2132084130;
	public static int text_appearance_E = 2132084131;
	public static int text_appearance_F = 2132084134;
	public static int text_appearance_G = 2132084137;
	public static int text_appearance_H = 2132084138;
	public static int text_appearance_I = 2132084139;
	public static int text_appearance_J = 2132084174;
	public static int text_appearance_K = 2132084196;
	public static int text_appearance_L = 2132084198;
	public static int text_appearance_M = 2132084206;
	/**
	 * text_appearance_a is the smallest value, 2132083246, and text_appearance_M (2132084206) is
	 * the largest.
	 */
	public static int text_appearance_a = 2132083246;
	public static int text_appearance_b = 2132083302;
	public static int text_appearance_c = 2132083366;
	public static int text_appearance_d = 2132083419;
	public static int text_appearance_e = 2132083473;
	public static int text_appearance_f = 2132083483;
	public static int text_appearance_g = 2132083520;
	public static int text_appearance_h = 2132083589;
	public static int text_appearance_i = 2132083642;
	public static int text_appearance_j = 2132083671;
	public static int text_appearance_k = 2132083832;
	public static int text_appearance_l = 2132083903;
	/**
	 * text_appearance_l to text_appearance_p are five consecutive values, 2132083903 to
	 * 2132083907.
	 */
	public static int text_appearance_m = 2132083904;
	public static int text_appearance_n = 2132083905;
	public static int text_appearance_o = 2132083906;
	public static int text_appearance_p = 2132083907;
	public static int text_appearance_q = 2132083911;
	public static int text_appearance_r = 2132083912;
	public static int text_appearance_s = 2132083913;
	public static int text_appearance_t = 2132083930;
	/**
	 * text_appearance_u (2132084050) is the first value above 2132084000, and it lies 120 past
	 * text_appearance_t.
	 */
	public static int text_appearance_u = 2132084050;
	public static int text_appearance_v = 2132084052;
	public static int text_appearance_w = 2132084055;
	public static int text_appearance_x = 2132084097;
	public static int text_appearance_y = 2132084098;
	public static int text_appearance_z = 2132084106;

}
