/*
 * Builds a Moshi instance with custom adapters for ApiDarkModeRepresentation and TextValue, where
 * the flag picks which TextValue adapter is registered.
 */
package net.torbeto

import adapter.DarkModeAdapter
import adapter.StrictTextValueAdapter
import adapter.TextValueAdapter
import api.ApiDarkModeRepresentation
import com.squareup.moshi.Moshi
import text.TextValue

public object ApiClientFactory {
  public fun createClient(useStrictAdapter: Boolean = false): Moshi =
      Moshi.Builder()
          .add(ApiDarkModeRepresentation::class.java, DarkModeAdapter())
          .add(
              TextValue::class.java,
              when (useStrictAdapter) {
                false -> TextValueAdapter()
                true -> StrictTextValueAdapter()
              }
          )
          .build()
}
