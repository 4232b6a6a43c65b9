package tabs

/** Told the adapter position that a snapping list settled on. */
fun interface OnSnapPositionChangeListener {
    fun onSnapPositionChanged(position: Int)
}
