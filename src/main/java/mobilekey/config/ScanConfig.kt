package mobilekey.config

object ScanConfig {
    /** Failures in a row after which the mobile keys are fetched again. */
    const val maxScanErrorCount = 3L

    /** Pause before scanning again after a scan ended without a door. */
    const val idleResetDelayMillis = 2_000L
}
