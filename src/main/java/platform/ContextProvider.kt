package platform

import android.content.Context

/**
 * Hands Sailor the application context that its navigator starts screens from.
 */
class ContextProvider(val context: Context)
