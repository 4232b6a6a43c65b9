/*
 * Moshi adapter that writes a string Pair as a one-entry JSON object, first as key and second as
 * value: ("a" to "b") becomes {"a":"b"}.
 */
package nl.zallebex.android.app.httpclient.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class PairTypeAdapter {
	@FromJson
	fun fromJson(value: String): Pair<String, String> {
		throw Exception("PairTypeAdapter does not currently deserializing!")
	}

	@ToJson
	fun toJson(pair: Pair<String, String>): Map<String, String> {
		return mapOf(pair)
	}
}
