package app.publicsuffix

import okio.ByteString

/** Sorted public-suffix rules and exception rules, each a '\n'-separated list. */
internal interface PublicSuffixList {
    fun ensureLoaded()

    val rules: ByteString

    val exceptionRules: ByteString

    companion object
}
