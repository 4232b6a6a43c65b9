package app.di

import android.content.Context
import com.squareup.moshi.Moshi
import nl.zallebex.android.app.httpclient.adapters.ColorCollectionTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.ImageSourceTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.PairTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.PointTypeAdapter
import nl.zallebex.android.app.httpclient.adapters.SecureURLTypeAdapter

object SerializerModule {
    @JvmStatic
    fun provide(context: Context): Moshi = Moshi.Builder()
        .add(ColorCollectionTypeAdapter())
        .add(ImageSourceTypeAdapter())
        .add(PairTypeAdapter())
        .add(PointTypeAdapter())
        .add(SecureURLTypeAdapter())
        .build()
}
