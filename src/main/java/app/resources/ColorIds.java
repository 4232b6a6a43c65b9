/*
 * Eleven public static int values that rise with the field letters, from color_a to color_k.
 */
package app.resources;

public abstract class ColorIds {

	public static int color_a = 2131099727;
	public static int color_b = 2131099755;
	public static int color_c = 2131099759;
	public static int color_d = 2131099760;
	public static int color_e = 2131099761;
	public static int color_f = 2131099762;
	/**
	 * The value jumps here from 2131099762 to 2131100397, so the numbers do not form a contiguous
	 * run.
	 */
	public static int color_g = 2131100397;
	public static int color_h = 2131100564;
	public static int color_i = 2131100591;
	public static int color_j = 2131100592;
	public static int color_k = 2131100595;

}
