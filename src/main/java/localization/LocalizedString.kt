package localization

/**
 * A text in the app's language, picked from a JSON object keyed by language code
 * (LocalizedStringTypeAdapter).
 */
data class LocalizedString(val language: String, val value: String)
