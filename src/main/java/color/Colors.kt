package color

/**
 * A list of colour codes; JSON carries it as one comma-separated string (ColorCollectionTypeAdapter).
 */
data class Colors(val colors: List<String>) {
    companion object {
        fun parse(value: String): Colors =
            Colors(value.split(",").map { it.trim() }.filter { it.isNotEmpty() })
    }
}
