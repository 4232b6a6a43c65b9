package screens

import android.os.Bundle
import sailor.ResultCallback

/**
 * An activity that hosts a screen and handles the native commands sent to it.
 */
interface ScreenHost {
    fun handleCommand(command: String, args: Bundle?, callback: ResultCallback)
}
