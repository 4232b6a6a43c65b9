package otp

/** A TOTP code (first) and the epoch millisecond at which it expires (second). */
typealias OtpCode = Pair<String, Long>
