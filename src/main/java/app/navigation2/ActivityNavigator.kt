/*
 * Turns route requests into Android activity launches, and passes commands, dismiss calls and
 * resume calls to screens found by instance id in the shared registry. Each launch uses the
 * calling screen's host context, or the application context when no screen is registered. The
 * subclass hooks supply the target class and component name for the intent. Route, component name
 * and options travel as intent extras. With an unknown instance id, dismiss, resume and
 * sendCommand do nothing.
 */
package app.navigation2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.factory.ScreenFactory
import app.registry.InstanceRegistry
import app.screen.Screen
import app.screen.ScreenHandle
import sailor.ResultCallback
import sailor.Sailor

/**
 * Navigator using the Activity internal Framework
 */
abstract class ActivityNavigator(
    private val appContext: Context
) : Navigator {

    /* ---------------------------------------------------------------------- */
    /* Helpers                                                                */
    /* ---------------------------------------------------------------------- */

    private fun registry(): InstanceRegistry =
        Sailor.instance.coordinator

    /**
     * Gives the target class for intents built by createIntent; createScreen uses
     * resolveActivityClass instead.
     */
    protected abstract fun getActivityClass(route: String, bundle: Bundle?): Class<out Any>

    /**
     * Gives the component name, used both as an intent extra and when building a screen handle.
     */
    protected abstract fun getComponentName(route: String, bundle: Bundle?): String

    /**
     * Resolve a Context compatible with the calling screen.
     */
    private fun resolveContext(instanceId: String): Context =
        registry().find(instanceId)?.hostContext ?: appContext

    /* ---------------------------------------------------------------------- */
    /* Navigator implementation                                               */
    /* ---------------------------------------------------------------------- */

    override fun navigate(instanceId: String, route: String, bundle: Bundle?) {
        start(resolveContext(instanceId), route, bundle)
    }

    /** Outside an activity, the screen opens as a new task, as Android requires. */
    private fun start(context: Context, route: String, bundle: Bundle?) {
        // The intent is always built from the application context; the resolved context only
        // decides the task flag and performs the launch.
        val intent = createIntent(appContext, route, bundle)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    open fun resolveActivityClass(route: String, bundle: Bundle?): Class<*> {
        return ScreenHandle::class.java
    }

    override fun openRoute(
        instanceId: String,
        route: String,
        bundle: Bundle?
    ) {
        start(resolveContext(instanceId), route, bundle)
    }

    override fun replaceRoute(
        instanceId: String,
        route: String,
        bundle: Bundle?
    ) {
        val context = resolveContext(instanceId)
        // The new screen is started before the caller is finished; a context that is not an
        // activity is left as it is.
        start(context, route, bundle)
        if( context is Activity ) {
            // the calling activity is no longer needed
            context.finish()
        }
    }

    override fun sendCommand(
        instanceId: String,
        command: String,
        bundle: Bundle?,
        callback: ResultCallback
    ) {
        // If no screen is registered under the id, nothing is posted and the callback is never
        // invoked.
        registry().find(instanceId)?.let { screen ->
            Handler(Looper.getMainLooper()).post {
                // Runs on the main thread after the messages already queued, whatever thread
                // called sendCommand.
                dispatchCommand(screen, command, bundle, callback)
            }
        }
    }

    override fun dismiss(instanceId: String) {
        registry().find(instanceId)?.onDismiss()
    }

    override fun resume(instanceId: String) {
        registry().find(instanceId)?.onResume()
    }

    override fun createScreen(
        route: String,
        bundle: Bundle?
    ): ScreenHandle {

        // This is ScreenHandle's class unless a subclass overrides resolveActivityClass.
        val activityClass = resolveActivityClass(route, bundle)
        val componentName = getComponentName(route, bundle)

        return ScreenFactory.create(
            clazz = activityClass,
            componentName = componentName,
            route = route,
            bundle = bundle
        )
    }

    private fun dispatchCommand(screen: Screen, command: String, bundle: Bundle?, callback: ResultCallback ) {
        screen.handleCommand(command, bundle, callback)
    }

    override fun createIntent(context: Context, route: String, bundle: Bundle?): Intent {
        val activityClass = getActivityClass(route, bundle)
        val componentName = getComponentName(route, bundle)

        val intent = Intent(context, activityClass)
        intent.putExtra("arg_component_name", componentName)
        intent.putExtra("arg_route", route)
        // A null bundle is stored as a null extra under this key.
        intent.putExtra("arg_launch_options", bundle)

        return intent
    }
}
