package app.journal.controlform

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a
import app.auth.session.setOnSingleClickListener

class ItemBindingAction(val onClick: Function1<Any?, Unit>) : Function1<a<*, *>, Unit> {
  override fun invoke(holder: a<*, *>) {
    val itemView = holder.itemView
    // Registers the click handler once per holder; the binder below refreshes the content on each
    // bind.
    itemView.setOnSingleClickListener(ItemClickAction(this, holder))
    holder.bind(ControlFormItemBinder(holder))
  }
}
