/*
 * Setup step for each legend view holder that registers a LegendTextUpdater as the holder's bind
 * callback.
 */
package app.journal.marks

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

internal object LegendSetupAction : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        holder.bind(LegendTextUpdater(holder))
    }
}
