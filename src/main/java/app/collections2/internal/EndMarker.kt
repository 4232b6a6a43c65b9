package app.collections2.internal

/** Stands where a set has no element: the head and tail of an empty set, the links of the ends. */
internal object EndMarker
