package tabs

/** Told the index of the tab that the user selected. */
fun interface OnSelectIndexListener {
    fun onSelectIndex(index: Int)
}
