/*
 * Source of TagIds; RandomBasedTagIdGenerator builds each one from a random UUID.
 */
package com.sytavio.shazamkit.internal.catalog

internal interface TagIdGenerator {
    fun generate(): TagId
}
