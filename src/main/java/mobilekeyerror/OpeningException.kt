/*
 * Makes DoorScanError available under this package as OpeningException.
 */
package mobilekeyerror

typealias OpeningException = mobilekey.error.DoorScanError
