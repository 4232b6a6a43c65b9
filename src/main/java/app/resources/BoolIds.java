/*
 * Holds a single public static int that any code may reassign.
 */
package app.resources;

public abstract class BoolIds {

	public static int bool_a = 2131886082;

}
