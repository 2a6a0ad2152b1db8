package app.journal.marks

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a

internal object LegendSetupAction : (a<*, *>) -> Unit {
    override fun invoke(p1: a<*, *>) {
        // Registers the text updater to run whenever the holder is bound.
        p1.bind(LegendTextUpdater(p1))
    }
}
