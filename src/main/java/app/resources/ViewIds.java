/*
 * Holds named int values in public static, non-final fields of an abstract class, so readers get
 * them at run time and cannot use them as switch case labels. Sorted by value, the names run
 * view_a to view_z, view_A to view_Z, view_a0 to view_z0 and then view_A0 to view_D0. The
 * alphabetical declaration order therefore mixes values from different parts of the range.
 */
package app.resources;

public abstract class ViewIds {

	/**
	 * view_A (2131362424) is one above view_z (2131362423), which joins the lowercase and
	 * uppercase runs.
	 */
	public static int view_A = 2131362424;
	/**
	 * view_A0 (2131362840) follows view_z0 (2131362839) by one, and view_D0 (2131362963) is the
	 * largest value here.
	 */
	public static int view_A0 = 2131362840;
	public static int view_B = 2131362425;
	public static int view_B0 = 2131362856;
	public static int view_C = 2131362445;
	public static int view_C0 = 2131362947;
	public static int view_D = 2131362447;
	public static int view_D0 = 2131362963;
	public static int view_E = 2131362448;
	public static int view_F = 2131362449;
	public static int view_G = 2131362450;
	public static int view_H = 2131362453;
	public static int view_I = 2131362454;
	public static int view_J = 2131362455;
	public static int view_K = 2131362456;
	public static int view_L = 2131362457;
	public static int view_M = 2131362458;
	public static int view_N = 2131362461;
	public static int view_O = 2131362462;
	public static int view_P = 2131362463;
	public static int view_Q = 2131362464;
	public static int view_R = 2131362468;
	public static int view_S = 2131362470;
	public static int view_T = 2131362471;
	public static int view_U = 2131362474;
	public static int view_V = 2131362479;
	public static int view_W = 2131362480;
	public static int view_X = 2131362481;
	public static int view_Y = 2131362482;
	public static int view_Z = 2131362483;
	/**
	 * view_a, at 2131362006, holds the smallest value in the class.
	 */
	public static int view_a = 2131362006;
	/**
	 * view_a0 (2131362484) is one past view_Z (2131362483), so the 0-suffixed lowercase run starts
	 * right after the uppercase one.
	 */
	public static int view_a0 = 2131362484;
	public static int view_b = 2131362027;
	/**
	 * view_b0 to view_o0 are fourteen consecutive values, 2131362506 to 2131362519.
	 */
	public static int view_b0 = 2131362506;
	public static int view_c = 2131362031;
	public static int view_c0 = 2131362507;
	public static int view_d = 2131362052;
	public static int view_d0 = 2131362508;
	public static int view_e = 2131362061;
	public static int view_e0 = 2131362509;
	public static int view_f = 2131362085;
	public static int view_f0 = 2131362510;
	public static int view_g = 2131362087;
	public static int view_g0 = 2131362511;
	public static int view_h = 2131362088;
	public static int view_h0 = 2131362512;
	public static int view_i = 2131362282;
	public static int view_i0 = 2131362513;
	public static int view_j = 2131362303;
	public static int view_j0 = 2131362514;
	public static int view_k = 2131362342;
	public static int view_k0 = 2131362515;
	/**
	 * view_l through view_x are thirteen consecutive values, 2131362408 to 2131362420, and view_y
	 * then skips to 2131362422.
	 */
	public static int view_l = 2131362408;
	public static int view_l0 = 2131362516;
	public static int view_m = 2131362409;
	public static int view_m0 = 2131362517;
	public static int view_n = 2131362410;
	public static int view_n0 = 2131362518;
	public static int view_o = 2131362411;
	public static int view_o0 = 2131362519;
	public static int view_p = 2131362412;
	public static int view_p0 = 2131362605;
	public static int view_q = 2131362413;
	public static int view_q0 = 2131362638;
	public static int view_r = 2131362414;
	public static int view_r0 = 2131362660;
	public static int view_s = 2131362415;
	public static int view_s0 = 2131362661;
	public static int view_t = 2131362416;
	public static int view_t0 = 2131362830;
	public static int view_u = 2131362417;
	public static int view_u0 = 2131362831;
	public static int view_v = 2131362418;
	public static int view_v0 = 2131362835;
	public static int view_w = 2131362419;
	public static int view_w0 = 2131362836;
	public static int view_x = 2131362420;
	public static int view_x0 = 2131362837;
	public static int view_y = 2131362422;
	public static int view_y0 = 2131362838;
	public static int view_z = 2131362423;
	public static int view_z0 = 2131362839;

}
