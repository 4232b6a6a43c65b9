package reactevents

import android.os.Bundle
import sailor.ResultCallback

/**
 * Takes the native commands sent to a screen in place of its host activity.
 */
interface ReactCommandHandler {
    fun onCommand(command: String, args: Bundle?, callback: ResultCallback)
}
