package app.marks.all

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

object SubjectMarkDelegateInstaller : (AdapterDelegateViewBindingViewHolder<*, *>) -> Unit {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
        // Registers the binder once per view holder; it runs on every bind.
        holder.bind(SubjectMarkBinder(holder))
    }
}
