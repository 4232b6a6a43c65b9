package actions

/** What a tap on a memo does. */
fun interface ClickAction {
    operator fun invoke()
}
