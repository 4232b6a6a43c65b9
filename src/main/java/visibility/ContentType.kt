package visibility

/** Whether a screen's content is showing. */
enum class ContentType {
    VISIBLE,
    INVISIBLE,
}
