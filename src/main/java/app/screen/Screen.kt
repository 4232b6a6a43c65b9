package app.screen

import android.content.Context
import android.os.Bundle
import sailor.ResultCallback

/**
 * A live screen as the coordinator knows it.
 */
interface Screen {
    val instanceId: String
    val route: String
    val hostContext: Context

    fun onDismiss()

    fun onResume()

    fun handleCommand(command: String, args: Bundle?, callback: ResultCallback)
}
