package offsets

/** [value], but at least [minimum]. */
fun clamp(value: Float, minimum: Float): Float = value.coerceAtLeast(minimum)
