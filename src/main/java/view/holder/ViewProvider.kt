/*
 * Holds one view; calling provideView before setView throws NullPointerException.
 */
package view.holder

import android.view.View

public class ViewProvider : ViewHolder() {
  private var view: View? = null

  override fun provideView(): View = view!!

  public fun setView(view: View) {
    this.view = view
  }
}
