package app.map2

/** The icons a point of interest has on the map: a spawn dot, its marker, and its end-of-route marker, each plain or selected. */
enum class IconType {
    SPAWN,
    MARKER,
    MARKER_SELECTED,
    END_OF_ROUTE_MARKER,
    END_OF_ROUTE_MARKER_SELECTED,
}
