package mobilekey.error

import doorlock.error.JustinException

/** A failed door scan: the SDK error and the code reported for it (the SDK's code unless given). */
class DoorScanError(cause: JustinException, val errorCode: Int = cause.code()) : Exception(cause.message, cause)
