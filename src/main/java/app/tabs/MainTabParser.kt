package app.tabs

import app.contract.MainTab

/** The main tab a link names by mode: "park", "resorts", "tickets", "photography" or "more"; else the map. */
object MainTabParser {
    fun parse(mode: String?): MainTab = when (mode) {
        "resorts" -> MainTab.RESORTS
        "tickets" -> MainTab.TICKETS
        "photography" -> MainTab.PHOTOGRAPHY
        "more" -> MainTab.MORE
        else -> MainTab.MAP
    }
}
