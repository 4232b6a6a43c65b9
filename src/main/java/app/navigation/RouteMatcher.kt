package app.navigation

import android.content.Intent
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Matches a URL and parameters to a route.
 * Route parameters are colon separated alphanumeric string, for example: "/example/:id".
 * Wildcards are also supported using a (*).
 */
public class RouteMatcher(pathTemplate: String, private val handler: (Map<String, String>) -> Array<Intent>) {
    companion object {
        private val escapePattern: Pattern = Pattern.compile("[\\-\\[\\]{}()+?.\\\\^$|#\\s]")
        private val paramPattern: Pattern = Pattern.compile("([:*])(\\w+)")
    }

    private var paramNames: List<String>
    private val regex: Regex

    init {
        val params: MutableList<String> = mutableListOf()
        // Escape regex metacharacters so literal route text matches literally; ':' and '*' are
        // left alone so the parameter scan below still finds them.
        var pattern: String = escapePattern.matcher(pathTemplate).replaceAll("\\\\$0")

        val m: Matcher = paramPattern.matcher(pattern)
        // The matcher's offsets refer to the unmodified pattern, so track how far earlier replacements moved them.
        var shift = 0
        while (m.find()) {
            val type: String = m.group(1) ?: continue
            val name: String = m.group(2) ?: continue
            params.add(name)

            val replacement = when (type) {
                ":" -> "([^/]*)"
                else -> "(.*)"
            }
            pattern = pattern.replaceRange(
                startIndex = m.start() + shift,
                endIndex = m.end() + shift,
                replacement = replacement
            )
            // Example: ":id" (3 chars) becomes "([^/]*)" (7 chars), so later offsets move by 4.
            shift += replacement.length - (m.end() - m.start())
        }

        // Anchored so the whole URL must match, not just a substring.
        pattern = "^$pattern$"
        paramNames = params.toList()
        regex = pattern.toRegex()
    }

    public fun match(url: String, extraParams: Map<String, String>): Map<String, String>? {
        val result = regex.matchEntire(url) ?: return null
        // Capture group i + 1 belongs to paramNames[i]; groups without a value are dropped.
        val pathParams = paramNames.mapIndexedNotNull { i, name ->
            result.groups[i + 1]?.value?.let { name to it }
        }.toMap()
        // On a duplicate key, the value from extraParams wins.
        return pathParams + extraParams
    }

    public fun invokeHandler(params: Map<String, String>): Array<Intent> =
        handler(params)
}
