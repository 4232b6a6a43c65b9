/*
 * Wraps an enum array in EnumEntryList and returns it as EnumEntries.
 */
package app.enums

import kotlin.enums.EnumEntries

public fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = EnumEntryList(entries)
