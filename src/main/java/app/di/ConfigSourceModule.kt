package app.di

import com.google.firebase.ktx.Firebase

/** The head of the remote config chain: Firebase, whose remote config ConfigProviderModule takes. */
object ConfigSourceModule {
    @JvmStatic
    fun provide(): Firebase = Firebase
}
