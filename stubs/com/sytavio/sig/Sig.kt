// Stand-in for the native signature library's options (pure JVM): sample rate, signature type, options.
package com.sytavio.sig

enum class SampleRate(val hz: Int) {
    SR_16000(16000), SR_32000(32000), SR_44100(44100), SR_48000(48000);

    companion object {
        fun fromInt(hz: Int): SampleRate =
            entries.firstOrNull { it.hz == hz } ?: throw IllegalArgumentException("Unsupported sample rate $hz")
    }
}

/** PROGRESSIVE: the signature covers all audio flowed since creation or the last reset. */
enum class SigType { PROGRESSIVE }

enum class SigOptions { NORMAL }
