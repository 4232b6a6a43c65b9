package tabs

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.zallebex.android.app.R

/** One tab of the tab bar: its title, and the bold title that fades in while it is centred. */
class TabViewHolder(layout: ViewGroup) : RecyclerView.ViewHolder(layout) {
    val title: TextView = layout.requireViewById(R.id.tab_title)
    val activeTitle: TextView = layout.requireViewById(R.id.tab_active_title)
}
