package app.navigation2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.screen.ScreenHandle
import sailor.ResultCallback

/**
 * Opens routes for the screens: each call names the screen it comes from by its instance id.
 */
interface Navigator {
    fun navigate(instanceId: String, route: String, bundle: Bundle?)

    fun openRoute(instanceId: String, route: String, bundle: Bundle?)

    fun replaceRoute(instanceId: String, route: String, bundle: Bundle?)

    fun sendCommand(instanceId: String, command: String, bundle: Bundle?, callback: ResultCallback)

    fun dismiss(instanceId: String)

    fun resume(instanceId: String)

    fun createScreen(route: String, options: Bundle?): ScreenHandle

    fun createIntent(context: Context, route: String, bundle: Bundle?): Intent
}
