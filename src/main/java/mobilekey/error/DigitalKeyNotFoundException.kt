/*
 * Raised when no mobile key is available for a booking.
 */
package mobilekey.error

class DigitalKeyNotFoundException : Exception("No mobile key for this booking")
