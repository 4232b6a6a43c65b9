/*
 * Declares one callback for a screen's change of visible content.
 */
package listeners

import app.screen.Screen
import visibility.ContentType

interface ScreenVisibilityListener {
    fun onScreenVisibilityChanged(screen: Screen, visibility: ContentType)
}
