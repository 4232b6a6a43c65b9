package app.navigation

/** What a router did with a link. */
enum class RedirectResult {
    NO_REDIRECT,
    REDIRECTED,
    REDIRECT_FAILED,
    REDIRECT_NOT_ACCEPTED,
}
