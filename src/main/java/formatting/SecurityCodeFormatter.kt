package formatting

/** Formats a typed security code for storing. */
object SecurityCodeFormatter {
    /** Keeps the digits only, so spaces and separators typed with the code are dropped. */
    fun format(securityCode: String): String = securityCode.filter { it.isDigit() }
}
