/*
 * Creates the default PublicSuffixList as a DefaultPublicSuffixList, reached through
 * PublicSuffixList's companion.
 */
package app.publicsuffix

internal fun PublicSuffixList.Companion.createDefaultList(): PublicSuffixList = DefaultPublicSuffixList()
