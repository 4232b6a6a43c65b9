/*
 * Thrown when a catalog cannot be turned into a session matcher.
 */
package com.sytavio.shazamkit.internal.catalog

internal class UnsupportedCatalogException(message: String) : Exception(message)
