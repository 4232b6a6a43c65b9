/*
 * Exception type that only carries a message, passed straight to Exception.
 */
package app.errors

class MessageException(message: String) : Exception(message)
