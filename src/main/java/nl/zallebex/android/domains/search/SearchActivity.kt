/*
 * Search screen that opens with no transition animation and, when closed, plays the enter and exit
 * animations after finish.
 */
package nl.zallebex.android.domains.search

import android.os.Bundle
import nl.zallebex.android.app.R
import com.garbenia.screen.SailorFragmentActivity

class SearchActivity: SailorFragmentActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    overridePendingTransition(0, 0)
  }

  override fun finish() {
    super.finish()
    overridePendingTransition(R.anim.enter, R.anim.exit)
  }
}
