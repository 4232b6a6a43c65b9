/*
 * Converts kotlinx.serialization JSON trees into org.json objects and parses a string into a
 * JsonObject. Every entry point goes through dispatch, which picks a routine from its first two
 * integer arguments. The object and array converters call each other through dispatch, so nested
 * structures are rebuilt at every depth.
 */
package atd.c

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import org.json.JSONArray
import org.json.JSONObject

object ChallengeResultCancelled {

    /**
     * The two flags sum to 0 in dispatch, so this reaches toJsonArray.
     */
    private fun toJSONArray(jsonArray: JsonArray): JSONArray {
        return dispatch(arrayOf(jsonArray), -165446201, 165446201, System.currentTimeMillis().toInt()) as JSONArray
    }


    /**
     * mapValues runs only for its put side effects; its resulting map is discarded and jsonObject2
     * is returned.
     */
    private fun convertJsonObject(args: Array<Any?>): Any {
        val jsonObject = args[0] as JsonObject
        val jsonObject2 = org.json.JSONObject()
        return jsonObject.mapValues {
            val key = it.key
            val jsonElement = it.value

            val jsonPrimitive = jsonElement as? JsonPrimitive
            // JsonNull becomes JSONObject.NULL and true or false become Boolean; any other
            // primitive, numbers included, is stored as its content string, so 42 becomes "42".
            val value = jsonPrimitive?.let { primitive ->
                if (primitive is JsonNull) JSONObject.NULL else primitive.booleanOrNull ?: primitive.content
            }

            val jsonObject1 = jsonElement as? JsonObject
            val toJSONObject = jsonObject1?.let { obj ->
                dispatch(arrayOf(obj), 1379693136, -1379693134, System.currentTimeMillis().toInt()) as JSONObject
            }

            val jsonArray = jsonElement as? JsonArray
            val convertedArray = jsonArray?.let { array -> toJSONArray(array) }

            // An element is a primitive, an object or an array, so only one of these three is
            // non-null.
            jsonObject2.put(key, value ?: toJSONObject ?: convertedArray)
        }.let { jsonObject2 }
    }

    private fun toJsonArray(args: Array<Any?>): Any {
        val jsonArray = args[0] as JsonArray
        val jsonArray2 = org.json.JSONArray()
        val it = jsonArray.iterator()
        while (it.hasNext()) {
            val jsonElement = it.next()

            val jsonPrimitive = jsonElement as? JsonPrimitive
            val value = jsonPrimitive?.let { primitive ->
                if (primitive is JsonNull) JSONObject.NULL else primitive.booleanOrNull ?: primitive.content
            }

            val jsonObject = jsonElement as? JsonObject
            val toJSONObject = jsonObject?.let { obj ->
                dispatch(arrayOf(obj), 1379693136, -1379693134, System.currentTimeMillis().toInt()) as JSONObject
            }
            val jsonArray1 = jsonElement as? JsonArray
            val convertedArray = jsonArray1?.let { array -> dispatch(arrayOf(array), -165446201, 165446201, System.currentTimeMillis().toInt()) as JSONArray }

            // Elements are converted with the same precedence as in convertJsonObject and keep
            // their source order.
            jsonArray2.put(value ?: toJSONObject ?: convertedArray)
        }
        return jsonArray2
    }


    /**
     * An exception is thrown if the text is not valid JSON or its top level is not an object.
     */
    private fun parseDeviceData(args: Array<Any?>): Any {
        return Json.decodeFromString(JsonObject.serializer(), args[0] as String)
    }


    @JvmStatic
    fun dispatch(args: Array<Any?>, flag1: Int, flag2: Int, timestamp: Int): Any {
        // Selector: 1 parses a string, 2 converts an object, anything else converts an array
        val selector = flag1 * -209 + flag2 * -209 + (flag1 and flag2) * 210 +
                ((flag2 and timestamp) or (flag1 and timestamp.inv())) * 210 +
                ((flag1.inv() and flag2 and timestamp.inv()) or (flag1 and flag2.inv() and timestamp)) * 210
        // For any timestamp, the expression reduces to flag1 + flag2, for example 1379693136 +
        // -1379693134 = 2.
        return when (selector) {
            2 -> convertJsonObject(args)
            1 -> parseDeviceData(args)
            else -> toJsonArray(args)
        }
    }

    /**
     * The flags sum to 1, which selects parseDeviceData.
     */
    @JvmStatic
    fun parseJsonObject(json: String): JsonObject = dispatch(arrayOf(json), 175266871, -175266870, System.currentTimeMillis().toInt()) as JsonObject

    /**
     * The flags sum to 2, which selects convertJsonObject.
     */
    @JvmStatic
    fun toJSONObject(jsonObject: JsonObject): JSONObject = dispatch(arrayOf(jsonObject), 1379693136, -1379693134, System.currentTimeMillis().toInt()) as JSONObject

}
