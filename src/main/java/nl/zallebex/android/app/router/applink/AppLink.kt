/*
 * One app link entry with its path, redirect target and store-redirect flag, read and written
 * through Moshi.
 */
package nl.zallebex.android.app.router.applink

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppLink(
    val path: String,
    val description: String,
    val redirectUrl: String,
    val redirectToStore: Boolean
)
