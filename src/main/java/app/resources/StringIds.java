/*
 * Holds fifty-two named int values in public static, non-final fields that any code can reassign
 * and that are read at run time. Ordered by value, the lowercase names string_a to string_z come
 * first and the uppercase names string_A to string_Z follow, the reverse of their declaration
 * order.
 */
package app.resources;

public abstract class StringIds {

	/**
	 * string_A (2132017765) is one more than string_z (2132017764), so the two runs join without a
	 * gap.
	 */
	public static int string_A = 2132017765;
	public static int string_B = 2132017766;
	public static int string_C = 2132017770;
	public static int string_D = 2132017771;
	public static int string_E = 2132017774;
	public static int string_F = 2132017775;
	public static int string_G = 2132017776;
	/**
	 * string_G through string_L are six consecutive values, 2132017776 to 2132017781.
	 */
	public static int string_H = 2132017777;
	public static int string_I = 2132017778;
	public static int string_J = 2132017779;
	public static int string_K = 2132017780;
	public static int string_L = 2132017781;
	public static int string_M = 2132017783;
	public static int string_N = 2132017784;
	public static int string_O = 2132017785;
	public static int string_P = 2132017792;
	public static int string_Q = 2132017796;
	public static int string_R = 2132017797;
	public static int string_S = 2132017798;
	public static int string_T = 2132017799;
	public static int string_U = 2132017800;
	public static int string_V = 2132017801;
	public static int string_W = 2132017802;
	public static int string_X = 2132017803;
	public static int string_Y = 2132017831;
	public static int string_Z = 2132017862;
	/**
	 * string_a, at 2132017239, is the smallest value, and string_Z, at 2132017862, is the largest.
	 */
	public static int string_a = 2132017239;
	public static int string_b = 2132017240;
	public static int string_c = 2132017241;
	public static int string_d = 2132017242;
	public static int string_e = 2132017292;
	public static int string_f = 2132017293;
	public static int string_g = 2132017294;
	public static int string_h = 2132017509;
	public static int string_i = 2132017553;
	public static int string_j = 2132017627;
	public static int string_k = 2132017660;
	public static int string_l = 2132017676;
	public static int string_m = 2132017716;
	/**
	 * string_m to string_q form a run of five consecutive values, 2132017716 to 2132017720.
	 */
	public static int string_n = 2132017717;
	public static int string_o = 2132017718;
	public static int string_p = 2132017719;
	public static int string_q = 2132017720;
	public static int string_r = 2132017730;
	public static int string_s = 2132017731;
	public static int string_t = 2132017732;
	public static int string_u = 2132017735;
	public static int string_v = 2132017752;
	public static int string_w = 2132017761;
	public static int string_x = 2132017762;
	public static int string_y = 2132017763;
	public static int string_z = 2132017764;

}
