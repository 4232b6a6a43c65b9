/*
 * Four public static int values that are consecutive integers, 2130772006 through 2130772009.
 */
package app.resources;

public abstract class AttrIds {

	public static int attr_a = 2130772006;
	public static int attr_b = 2130772007;
	public static int attr_c = 2130772008;
	public static int attr_d = 2130772009;

}
