/*
 * Plays a one-shot vibration waveform, chosen by pattern number, when the device can vibrate.
 */
package app.feedback

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/** Vibration patterns for door events: 0 door found, 1 failure, 5 unlocked. */
class DoorFeedback(context: Context) {
    private val vibrator = context.getSystemService(Vibrator::class.java)

    fun playPattern(pattern: Int) {
        // Unknown numbers play nothing; for example, 1 gives three 120 ms pulses with 80 ms gaps.
        val timings = PATTERNS[pattern] ?: return
        if (vibrator?.hasVibrator() == true) {
            // A repeat index of -1 plays the waveform once.
            vibrator.vibrate(VibrationEffect.createWaveform(timings, -1))
        }
    }

    private companion object {
        val PATTERNS = mapOf(
            0 to longArrayOf(0, 40),
            1 to longArrayOf(0, 120, 80, 120, 80, 120),
            5 to longArrayOf(0, 300),
        )
    }
}
