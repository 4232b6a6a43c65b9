package app.di

import android.content.Context
import com.squareup.moshi.Moshi
import nl.zallebex.android.app.httpclient.adapters.PairTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.PointTypeAdapter

object SerializerModule {
    @JvmStatic
    fun provide(context: Context): Moshi = Moshi.Builder()
        .add(PairTypeAdapter())
        .add(PointTypeAdapter())
        .build()
}
