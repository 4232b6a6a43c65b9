package tabs

import androidx.fragment.app.Fragment

/** The pages of a tabbed pager: a title per tab, a fragment per page, matched by stable ids. */
interface TabbedPagerAdapter {
    fun getTabTitle(index: Int): String

    fun getItemCount(): Int

    fun createFragment(index: Int): Fragment

    fun getOffscreenLimit(): Int

    fun hasItem(pageId: Long): Boolean

    fun getItemId(index: Int): Long
}
