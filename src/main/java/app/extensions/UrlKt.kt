/*
 * Returns the URL's full string form through toExternalForm.
 */
package app.extensions

import java.net.URL

fun URL.urlToString(): String {
    return this.toExternalForm()
}
