/*
 * Groups named int values in public static, non-final fields of an abstract class, which cannot be
 * created with new. Declaration order is alphabetical by name. Numeric order runs through the
 * lowercase names first, then the uppercase ones, then the 0-suffixed lowercase ones, then A0 to
 * H0, so neighbouring lines do not hold neighbouring values. Because the fields are not final,
 * they are read at run time and cannot serve as switch case labels.
 */
package app.resources;

public abstract class DimenIds {

	/**
	 * dimen_A (2131165470) is the smallest uppercase value and sits just above dimen_z
	 * (2131165455), the largest lowercase one.
	 */
	public static int dimen_A = 2131165470;
	/**
	 * The A0 to H0 run holds the largest values, from 2131165992 up to dimen_H0 at 2131166053, all
	 * above dimen_z0 (2131165991).
	 */
	public static int dimen_A0 = 2131165992;
	public static int dimen_B = 2131165505;
	public static int dimen_B0 = 2131166021;
	public static int dimen_C = 2131165507;
	public static int dimen_C0 = 2131166024;
	public static int dimen_D = 2131165509;
	public static int dimen_D0 = 2131166037;
	public static int dimen_E = 2131165510;
	public static int dimen_E0 = 2131166050;
	public static int dimen_F = 2131165601;
	public static int dimen_F0 = 2131166051;
	public static int dimen_G = 2131165715;
	public static int dimen_G0 = 2131166052;
	public static int dimen_H = 2131165744;
	public static int dimen_H0 = 2131166053;
	public static int dimen_I = 2131165745;
	public static int dimen_J = 2131165748;
	public static int dimen_K = 2131165751;
	public static int dimen_L = 2131165835;
	public static int dimen_M = 2131165836;
	public static int dimen_N = 2131165837;
	public static int dimen_O = 2131165843;
	public static int dimen_P = 2131165851;
	public static int dimen_Q = 2131165852;
	public static int dimen_R = 2131165853;
	public static int dimen_S = 2131165854;
	public static int dimen_T = 2131165855;
	public static int dimen_U = 2131165856;
	public static int dimen_V = 2131165857;
	public static int dimen_W = 2131165858;
	public static int dimen_X = 2131165859;
	public static int dimen_Y = 2131165860;
	/**
	 * dimen_Z (2131165864) is followed in value by dimen_a0 (2131165865), which links the
	 * uppercase run to the 0-suffixed lowercase run.
	 */
	public static int dimen_Z = 2131165864;
	/**
	 * dimen_a holds the smallest value in the class, 2131165313. Gaps such as 2131165315 to
	 * 2131165320 between dimen_c and dimen_d show that the values skip numbers.
	 */
	public static int dimen_a = 2131165313;
	public static int dimen_a0 = 2131165865;
	public static int dimen_b = 2131165314;
	public static int dimen_b0 = 2131165866;
	public static int dimen_c = 2131165315;
	public static int dimen_c0 = 2131165867;
	public static int dimen_d = 2131165320;
	public static int dimen_d0 = 2131165868;
	public static int dimen_e = 2131165321;
	public static int dimen_e0 = 2131165869;
	public static int dimen_f = 2131165323;
	public static int dimen_f0 = 2131165871;
	public static int dimen_g = 2131165324;
	public static int dimen_g0 = 2131165872;
	public static int dimen_h = 2131165328;
	public static int dimen_h0 = 2131165874;
	public static int dimen_i = 2131165332;
	public static int dimen_i0 = 2131165879;
	public static int dimen_j = 2131165333;
	public static int dimen_j0 = 2131165880;
	public static int dimen_k = 2131165338;
	public static int dimen_k0 = 2131165912;
	public static int dimen_l = 2131165353;
	public static int dimen_l0 = 2131165913;
	public static int dimen_m = 2131165354;
	public static int dimen_m0 = 2131165915;
	public static int dimen_n = 2131165357;
	public static int dimen_n0 = 2131165919;
	public static int dimen_o = 2131165359;
	public static int dimen_o0 = 2131165920;
	public static int dimen_p = 2131165360;
	public static int dimen_p0 = 2131165921;
	public static int dimen_q = 2131165440;
	public static int dimen_q0 = 2131165933;
	public static int dimen_r = 2131165441;
	public static int dimen_r0 = 2131165934;
	public static int dimen_s = 2131165442;
	public static int dimen_s0 = 2131165935;
	public static int dimen_t = 2131165443;
	public static int dimen_t0 = 2131165936;
	public static int dimen_u = 2131165444;
	public static int dimen_u0 = 2131165937;
	public static int dimen_v = 2131165445;
	public static int dimen_v0 = 2131165959;
	public static int dimen_w = 2131165446;
	public static int dimen_w0 = 2131165961;
	public static int dimen_x = 2131165449;
	public static int dimen_x0 = 2131165979;
	public static int dimen_y = 2131165453;
	public static int dimen_y0 = 2131165990;
	public static int dimen_z = 2131165455;
	public static int dimen_z0 = 2131165991;

}
