/*
 * Defines six fixed realms, each with an identifier, a map point, a drawable resource and a
 * bounding region. They are held in a companion list that lookups search by identifier. Realm
 * values compare and hash on all four fields, so two instances built from the same data are equal.
 */
package app.map2

import nl.zallebex.android.app.R
import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds

class Realm(
    val identifier: String,
    val coordinates: Point,
    val resourceId: Int,
    val focusRegion: CoordinateBounds
) {
    companion object {
        /**
         * Points are built longitude first, and each bounds takes its southwest corner, then its
         * northeast corner.
         */
        private val realmMarerijk: Realm = Realm(
            "realm-marerijk",
            Point.fromLngLat(5.048239, 51.652637),
            R.drawable.marerijk,
            CoordinateBounds(
                Point.fromLngLat(5.044808, 51.651618),
                Point.fromLngLat(5.050169, 51.653668)
            )
        )

        private val realmFantasierijk: Realm = Realm(
            "realm-fantasierijk",
            Point.fromLngLat(5.049517, 51.649655),
            R.drawable.fantasierijk,
            CoordinateBounds(
                Point.fromLngLat(5.045946, 51.648303),
                Point.fromLngLat(5.050305, 51.650540)
            )
        )

        private val realmReizenrijk: Realm = Realm(
            "realm-reizenrijk",
            Point.fromLngLat(5.051695, 51.651518),
            R.drawable.reizenrijk,
            CoordinateBounds(
                Point.fromLngLat(5.050797, 51.650167),
                Point.fromLngLat(5.053395, 51.653282)
            )
        )

        private val realmRuigrijk: Realm = Realm(
            "realm-ruigrijk",
            Point.fromLngLat(5.053459, 51.647997),
            R.drawable.ruigrijk,
            CoordinateBounds(
                Point.fromLngLat(5.049830, 51.646239),
                Point.fromLngLat(5.054728, 51.650140)
            )
        )

        private val realmAnderrijk: Realm = Realm(
            "realm-anderrijk",
            Point.fromLngLat(5.047248, 51.647434),
            R.drawable.anderrijk,
            CoordinateBounds(
                Point.fromLngLat(5.043992, 51.646918),
                Point.fromLngLat(5.049359, 51.649701)
            )
        )

        private val realmSprookjesbos: Realm = Realm(
            "realm-sprookjesbos",
            Point.fromLngLat(5.045142, 51.650540),
            R.drawable.sprookjesbos,
            CoordinateBounds(
                Point.fromLngLat(5.045421, 51.649368),
                Point.fromLngLat(5.047976, 51.652031)
            )
        )

        @JvmStatic
        val realms = listOf(
            realmMarerijk,
            realmFantasierijk,
            realmReizenrijk,
            realmRuigrijk,
            realmAnderrijk,
            realmSprookjesbos
        )

        /**
         * Returns the first realm with a matching identifier and throws NoSuchElementException
         * when none matches; for example, "realm-ruigrijk" yields the fourth entry.
         */
        fun findByIdentifier(identifier: String): Realm =
            Realm.realms.first { it.identifier == identifier }
    }

    /**
     * Equality checks identity first, then type, then each field in turn, and hashCode below uses
     * the same four fields so equal realms hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Realm) return false

        if (identifier != other.identifier) return false
        if (coordinates != other.coordinates) return false
        if (resourceId != other.resourceId) return false
        return focusRegion == other.focusRegion
    }

    override fun hashCode(): Int {
        var result = identifier.hashCode()
        // Each field's hash is multiplied into the running result by 31, so the field order
        // affects the final value.
        result = 31 * result + coordinates.hashCode()
        result = 31 * result + resourceId.hashCode()
        result = 31 * result + focusRegion.hashCode()
        return result
    }

    override fun toString(): String {
        return "Realm(identifier=$identifier, coordinates=$coordinates, resourceId=$resourceId, focusRegion=$focusRegion)"
    }
}
