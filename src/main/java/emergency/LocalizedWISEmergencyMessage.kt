package emergency

import nl.zallebex.android.domains.wis.WISEmergencyMessage

/**
 * WISEmergencyMessage with language info
 */
data class LocalizedWISEmergencyMessage(
        val language: String,
        val value: WISEmergencyMessage
)
