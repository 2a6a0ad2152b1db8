/*
 * Wires a row holder with a single-click listener that forwards the row's item to onClick, and
 * registers ControlFormItemBinder as its bind callback.
 */
package app.journal.controlform

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.auth.session.setOnSingleClickListener

class ItemBindingAction(val onClick: Function1<Any?, Unit>) : Function1<AdapterDelegateViewBindingViewHolder<*, *>, Unit> {
  override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
    val itemView = holder.itemView
    itemView.setOnSingleClickListener(ItemClickAction(this, holder))
    holder.bind(ControlFormItemBinder(holder))
  }
}
