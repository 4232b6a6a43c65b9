/*
 * Builds a one-entry map keyed "Default" whose nested map holds the caller's region and migration
 * flag plus three decoded identifier fields.
 */
package app.config

import app.network.TextDecoder

fun defaultConfig(
    region: String,
    migrationEnabled: Boolean
): Map<String, Any> = mapOf(
    "Default" to mapOf(
        "PoolId" to TextDecoder.decodeText(""),
        "AppClientId" to TextDecoder.decodeText(""),
        "AppClientSecret" to TextDecoder.decodeText(""),
        "Region" to region,
        "MigrationEnabled" to migrationEnabled
    )
)
