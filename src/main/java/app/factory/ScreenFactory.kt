/*
 * Builds a screen fragment by reflection and stores its identity, route and launch options in its
 * arguments.
 */
package app.factory

import android.os.Bundle
import androidx.core.os.bundleOf
import app.screen.ScreenHandle
import java.util.UUID

/**
 * Creates the fragment of a route's screen, with a new instance id.
 */
object ScreenFactory {
    /**
     * clazz needs an accessible no-argument constructor and must yield a ScreenHandle, or
     * reflection or the cast throws.
     */
    fun create(clazz: Class<*>, componentName: String, route: String, bundle: Bundle?): ScreenHandle =
        (clazz.getDeclaredConstructor().newInstance() as ScreenHandle).apply {
            // A null bundle becomes an empty one, and the random UUID gives each created screen a
            // distinct instance id.
            arguments = bundleOf(
                "arg_instance_id" to UUID.randomUUID().toString(),
                "arg_component_name" to componentName,
                "arg_route" to route,
                "arg_launch_options" to (bundle ?: Bundle()),
            )
        }
}
