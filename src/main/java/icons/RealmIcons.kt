package icons

import nl.zallebex.android.app.R

/** The map's default marker drawables, by realm history. */
object RealmIcons {
    val historyMarker = R.drawable.history_marker
    val defaultMarker = R.drawable.default_marker
}
