/*
 * Twenty-six public static int values, rising from style_a (2131558480) to style_z (2131558611).
 * They sit in non-final fields, so they are read at run time and cannot be switch case labels.
 */
package app.resources;

public abstract class StyleIds {

	public static int style_a = 2131558480;
	public static int style_b = 2131558481;
	public static int style_c = 2131558484;
	public static int style_d = 2131558485;
	public static int style_e = 2131558492;
	public static int style_f = 2131558493;
	public static int style_g = 2131558494;
	/**
	 * The step from style_g (2131558494) to style_h (2131558560) is the widest gap in this class.
	 */
	public static int style_h = 2131558560;
	public static int style_i = 2131558561;
	public static int style_j = 2131558562;
	public static int style_k = 2131558564;
	public static int style_l = 2131558565;
	public static int style_m = 2131558566;
	public static int style_n = 2131558567;
	public static int style_o = 2131558586;
	public static int style_p = 2131558587;
	public static int style_q = 2131558588;
	public static int style_r = 2131558590;
	public static int style_s = 2131558592;
	public static int style_t = 2131558595;
	public static int style_u = 2131558596;
	public static int style_v = 2131558601;
	public static int style_w = 2131558602;
	public static int style_x = 2131558608;
	public static int style_y = 2131558610;
	public static int style_z = 2131558611;

}
