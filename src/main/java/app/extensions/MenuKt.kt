/*
 * Adds a menu item in group 0 with order 0, using the tab's value as the item id and the given
 * icon.
 */
package app.extensions

import android.view.Menu
import app.contract.MainTab

fun Menu.addMenuItem(
    mode: MainTab,
    icon: Int,
    title: String,
) {
    add(0, mode.value, 0, title).setIcon(icon)
}
