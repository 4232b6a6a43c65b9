package nl.zallebex.android.domains.melrira.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of a MelriRa notify request: the beacon that was seen. Moshi uses MelriRaDataJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class MelriRaData(@Json(name = "beaconId") val beaconId: String)
