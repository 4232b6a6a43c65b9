/*
 * Holds named int values in public static, non-final fields of an abstract class, so they are read
 * at run time, can be reassigned by any code and cannot be switch case labels. Sorted by value,
 * the fields run layout_a to layout_z, then layout_A to layout_Z, then layout_a0 to layout_z0.
 * That order differs from the alphabetical declaration order, where each name is paired with its
 * 0-suffixed name.
 */
package app.resources;

public abstract class LayoutIds {

	/**
	 * layout_A (2130969064) comes one step after layout_z (2130969063) in value, so the lowercase
	 * and uppercase runs meet without a gap.
	 */
	public static int layout_A = 2130969064;
	public static int layout_B = 2130969066;
	public static int layout_C = 2130969108;
	public static int layout_D = 2130969147;
	public static int layout_E = 2130969264;
	public static int layout_F = 2130969265;
	public static int layout_G = 2130969402;
	public static int layout_H = 2130969572;
	public static int layout_I = 2130969577;
	public static int layout_J = 2130969578;
	public static int layout_K = 2130969581;
	public static int layout_L = 2130969591;
	public static int layout_M = 2130969592;
	public static int layout_N = 2130969597;
	public static int layout_O = 2130969599;
	public static int layout_P = 2130969607;
	public static int layout_Q = 2130969609;
	public static int layout_R = 2130969613;
	public static int layout_S = 2130969614;
	public static int layout_T = 2130969615;
	public static int layout_U = 2130969652;
	public static int layout_V = 2130969655;
	public static int layout_W = 2130969656;
	public static int layout_X = 2130969658;
	public static int layout_Y = 2130969659;
	public static int layout_Z = 2130969660;
	/**
	 * layout_a, at 2130968646, is the smallest value here, and layout_z0, at 2130970145, is the
	 * largest.
	 */
	public static int layout_a = 2130968646;
	/**
	 * layout_a0 (2130969661) directly follows layout_Z (2130969660) and starts the 0-suffixed run.
	 */
	public static int layout_a0 = 2130969661;
	public static int layout_b = 2130968662;
	public static int layout_b0 = 2130969662;
	public static int layout_c = 2130968673;
	public static int layout_c0 = 2130969666;
	public static int layout_d = 2130968705;
	public static int layout_d0 = 2130969667;
	public static int layout_e = 2130968740;
	public static int layout_e0 = 2130969668;
	public static int layout_f = 2130968742;
	public static int layout_f0 = 2130969670;
	public static int layout_g = 2130968743;
	public static int layout_g0 = 2130969671;
	/**
	 * layout_f through layout_i hold four consecutive values, 2130968742 to 2130968745.
	 */
	public static int layout_h = 2130968744;
	public static int layout_h0 = 2130969673;
	public static int layout_i = 2130968745;
	public static int layout_i0 = 2130969674;
	public static int layout_j = 2130968813;
	public static int layout_j0 = 2130969702;
	public static int layout_k = 2130968828;
	public static int layout_k0 = 2130969789;
	public static int layout_l = 2130968843;
	public static int layout_l0 = 2130969930;
	public static int layout_m = 2130968878;
	public static int layout_m0 = 2130969960;
	public static int layout_n = 2130968884;
	public static int layout_n0 = 2130969961;
	public static int layout_o = 2130968885;
	public static int layout_o0 = 2130969962;
	public static int layout_p = 2130968886;
	public static int layout_p0 = 2130969963;
	public static int layout_q = 2130968887;
	public static int layout_q0 = 2130969964;
	public static int layout_r = 2130968903;
	public static int layout_r0 = 2130969965;
	public static int layout_s = 2130968905;
	public static int layout_s0 = 2130969966;
	public static int layout_t = 2130968912;
	/**
	 * From layout_t0 on, the values pass 2130970000 and spread out, for example 2130970021 to
	 * 2130970037 for t0 and u0.
	 */
	public static int layout_t0 = 2130970021;
	public static int layout_u = 2130968919;
	public static int layout_u0 = 2130970037;
	public static int layout_v = 2130968926;
	public static int layout_v0 = 2130970055;
	public static int layout_w = 2130968928;
	public static int layout_w0 = 2130970068;
	public static int layout_x = 2130969060;
	public static int layout_x0 = 2130970085;
	public static int layout_y = 2130969062;
	public static int layout_y0 = 2130970096;
	public static int layout_z = 2130969063;
	public static int layout_z0 = 2130970145;

}
