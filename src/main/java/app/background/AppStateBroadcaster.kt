/*
 * Sends an in-process broadcast when the observed lifecycle changes state: ON_STOP sends the
 * background action and ON_START sends the foreground action. Each broadcast is an Intent that
 * carries only an action string and no extras.
 */
package app.background

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class AppStateBroadcaster(private val context: Context) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        val intent = Intent()
        intent.action = "com.example.android.APP_BACKGROUND_NOTIFICATION"

        // LocalBroadcastManager delivers only to receivers registered with it in this process, so
        // listeners must register through it for these actions.
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(intent)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        val intent = Intent()
        intent.action = "com.example.android.APP_FOREGROUND_NOTIFICATION"

        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(intent)
    }
}
