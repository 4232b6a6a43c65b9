/*
 * Turns a MatchedMediaItem into a typed record, then into a React Native map with the keys
 * "index", "poiId" and "show", so a match can be sent to JS.
 */
package nl.zallebex.android.domains.closed_captions

import com.sytavio.shazamkit.MatchedMediaItem
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

public data class CatalogResult(
  public val index: Double,
  public val poiId: String?,
  public val show: String?,
) {
  public fun toWritableMap(): WritableMap {
    val map = Arguments.createMap()
    map.putDouble("index", index)
    map.putString("poiId", poiId)
    map.putString("show", show)
    return map
  }
  
  public companion object Factory {
    public fun fromMap(result: MatchedMediaItem): CatalogResult {
      // A missing or non-Double index becomes 0.0, so index is never null; poiId and show stay
      // null when absent or not a String.
      val index = (result.get("index") as? Double) ?: 0.0
      val poiId = result.get("poiId") as? String
      val show = result.get("show") as? String
      
      return CatalogResult(
        index = index,
        poiId = poiId,
        show = show
      )
    }
  }
}
