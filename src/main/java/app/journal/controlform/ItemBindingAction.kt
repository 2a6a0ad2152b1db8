package app.journal.controlform

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a
import v0.a.a.a.v0.m.n1.x1

class ItemBindingAction(val onClick: Function1<Any?, Unit>) : Function1<a<*, *>, Unit> {
  override fun invoke(holder: a<*, *>) {
    val itemView = holder.itemView
    // Registers the click handler once per holder; the binder below refreshes the content on each
    // bind.
    x1(itemView, ItemClickAction(this, holder))
    holder.bind(ControlFormItemBinder(holder))
  }
}
