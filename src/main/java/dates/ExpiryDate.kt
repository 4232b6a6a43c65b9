package dates

/** A card's expiry month (1-12) and year. */
data class ExpiryDate(val month: Int, val year: Int)
