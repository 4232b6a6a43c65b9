/*
 * Three public static int values, rising in declaration order, that any code can read or reassign.
 */
package app.resources;

public abstract class AnimIds {

	public static int anim_a = 2131427330;
	public static int anim_b = 2131427375;
	public static int anim_c = 2131427387;

}
