/*
 * Exception type that only carries a message, passed straight to Exception.
 */
package app.errors

class DetailedMessageException(message: String) : Exception(message)
