// Stand-in for the Usercentrics SDK's error type.
package com.usercentrics.sdk.errors

class UsercentricsError(message: String) : Throwable(message)
