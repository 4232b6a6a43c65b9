/*
 * Wraps a UUID so tag ids are typed and compared by value.
 */
package com.sytavio.shazamkit.internal.catalog

import java.util.UUID

internal data class TagId(val value: UUID)
