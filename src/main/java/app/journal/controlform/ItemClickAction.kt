/*
 * Forwards a row click to the owning ItemBindingAction's onClick with holder.item, which is read
 * when the click happens.
 */
package app.journal.controlform

import android.view.View
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class ItemClickAction(
  private val onClick: ItemBindingAction,
  private val holder: AdapterDelegateViewBindingViewHolder<*, *>
) : Function1<View, Unit> {
  override fun invoke(itemView: View) {
    onClick.onClick(holder.item)
  }
}
