package nl.zallebex.android.domains.melrira.model

import com.squareup.moshi.JsonClass

/**
 * The annotation makes Moshi use MelriRaResponseJsonAdapter, which reads the JSON key
 * "success".
 */
@JsonClass(generateAdapter = true)
public data class MelriRaResponse(val success: Boolean)
