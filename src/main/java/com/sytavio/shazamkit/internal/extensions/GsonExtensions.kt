/*
 * Reads a named member of a JSON object as a string.
 */
package com.sytavio.shazamkit.internal.extensions

import com.google.gson.JsonElement

internal fun JsonElement.getStringMember(memberName: String): String = asJsonObject[memberName].asString
