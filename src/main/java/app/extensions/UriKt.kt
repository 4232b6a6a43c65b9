package app.extensions

import android.net.Uri

// Missing query values are mapped to an empty string.
fun Uri.queryParameters(): Map<String, String> {
    // A name repeated in the query keeps only its first value.
    return queryParameterNames.associateWith { getQueryParameter(it).orEmpty() }
}
