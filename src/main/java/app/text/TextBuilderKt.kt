/*
 * Appends each given string in order and returns the same builder for chaining.
 */
package app.text

fun StringBuilder.appendAll(vararg value: String): StringBuilder {
    for (str in value)
        this.append(str)
    return this
}
