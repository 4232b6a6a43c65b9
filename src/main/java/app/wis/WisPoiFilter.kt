package app.wis

import nl.zallebex.android.domains.wis.WISPointOfInterestInfo

/**
 * Whether this [WISPointOfInterestInfo] has a virtual queue that is enabled.
 *
 * @return
 *  True if the queue has a VQ and it's enabled.
 */
fun WISPointOfInterestInfo.isEnabled(): Boolean {
    // A missing virtual queue counts as disabled.
    if (this.drataLio == null) return false
    // Exact match; any other status, including null, gives false.
    return (this.drataLio?.status == "enabled")
}
