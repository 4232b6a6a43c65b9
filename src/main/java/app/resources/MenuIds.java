/*
 * Thirteen public static int values, rising from menu_a at 2131230893 to menu_m at 2131231181.
 */
package app.resources;

public abstract class MenuIds {

	public static int menu_a = 2131230893;
	public static int menu_b = 2131230980;
	public static int menu_c = 2131231013;
	public static int menu_d = 2131231059;
	public static int menu_e = 2131231061;
	/**
	 * menu_f, menu_g and menu_h hold three consecutive values, 2131231145 to 2131231147.
	 */
	public static int menu_f = 2131231145;
	public static int menu_g = 2131231146;
	public static int menu_h = 2131231147;
	public static int menu_i = 2131231156;
	public static int menu_j = 2131231157;
	public static int menu_k = 2131231159;
	public static int menu_l = 2131231165;
	public static int menu_m = 2131231181;

}
