/*
 * Flattens a GalneDor card into a Bundle under fixed string keys, nesting each POI access map as a
 * bundle of per-entry bundles built by PoiAccessBundles.
 */
package app.galnedor.bundle

import android.os.Bundle
import app.extensions.putNullableDateTime
import nl.zallebex.android.domains.galnedor.models.GalneDor

object GalneDorBundles {

    fun toBundle(card: GalneDor) = Bundle().apply {
        putString("id", card.id)
        putString("name", card.name)
        putString("lastname", card.lastname)
        putNullableDateTime("validUntil", card.validUntil)
        putInt("version", card.version)
        putInt("latestVersion", card.latestVersion)
        putBoolean("companionRequired", card.companionRequired)
        putString("token", card.token)
        putBundle(
            "accessiblePois",
            Bundle().apply {
                // Each map key becomes a key of the nested bundle, with that entry's access bundle
                // as its value.
                card.accessiblePois.forEach { (key, value) ->
                    putBundle(key, PoiAccessBundles.toBundle(value))
                }
            }
        )
        // Kept under its own key so the two maps stay apart even when they share keys.
        putBundle(
            "inaccessiblePois",
            Bundle().apply {
                card.inaccessiblePois.forEach { (key, value) ->
                    putBundle(key, PoiAccessBundles.toBundle(value))
                }
            }
        )
    }

}
